/*
 * Lists why a purchase was started, each reason carrying the lowercase string that stands for it.
 */
package pellevan.saykit.core;

import kotlin.enums.EnumEntriesKt;

public enum PurchaseReason {
    Buy("buy"),
    Replace("replace"),
    InsufficientBalance("insufficient_balance");

    /**
     * Wire form of the reason, e.g. InsufficientBalance holds "insufficient_balance".
     */
    public final String value;

    static {
        EnumEntriesKt.enumEntries(new PurchaseReason[]{Buy, Replace, InsufficientBalance});
    }

    private PurchaseReason(String str) {
        this.value = str;
    }
}
