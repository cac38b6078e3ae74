/*
 * Enumerates where a purchase came from. Each constant has a lowercase string key, such as Iap
 * with "iap".
 */
package pellevan.saykit.core;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PurchaseSource {
    Iap("iap"),
    Reward("reward");

    /**
     * Holds both constants in declaration order.
     */
    public static final EnumEntries entries = EnumEntriesKt.enumEntries(new PurchaseSource[]{Iap, Reward});
    public final String key;

    PurchaseSource(String key) {
        this.key = key;
    }
}
