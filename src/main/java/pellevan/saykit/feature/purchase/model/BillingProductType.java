package pellevan.saykit.feature.purchase.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/** Kind of a store product; {@code code} is what the billing database stores. */
public enum BillingProductType {
    Consumable(1, "consumable"),
    NonConsumable(2, "non_consumable"),
    Subscription(3, "subscription");

    public static final EnumEntries<BillingProductType> entries = EnumEntriesKt.enumEntries(new BillingProductType[]{Consumable, NonConsumable, Subscription});

    public final int code;
    public final String key;

    BillingProductType(int code, String key) {
        this.code = code;
        this.key = key;
    }
}
