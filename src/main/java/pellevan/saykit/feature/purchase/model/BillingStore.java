package pellevan.saykit.feature.purchase.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/** Store a purchase was made in; {@code code} is what the billing database stores. */
public enum BillingStore {
    Google(1),
    Amazon(2);

    public static final EnumEntries<BillingStore> entries = EnumEntriesKt.enumEntries(new BillingStore[]{Google, Amazon});

    public final int code;

    BillingStore(int code) {
        this.code = code;
    }
}
