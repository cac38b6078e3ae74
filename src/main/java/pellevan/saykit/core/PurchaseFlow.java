/*
 * Enumerates the purchase flow kinds, Payment, WebShop and Unknown, with no extra data.
 */
package pellevan.saykit.core;

import kotlin.enums.EnumEntriesKt;

public enum PurchaseFlow {
    Payment,
    WebShop,
    Unknown;

    static {
        EnumEntriesKt.enumEntries(new PurchaseFlow[]{Payment, WebShop, Unknown});
    }
}
