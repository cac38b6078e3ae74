/*
 * Lists three retry policies and holds a Placeholder2 companion instance.
 */
package pellevan.saykit.core;

import kotlin.enums.EnumEntriesKt;

public enum RetryPolicy {
    Always,
    SuccessOnly,
    Never;

    /**
     * Assigned in the static block, after the three constants exist.
     */
    public static final Placeholder2 Companion;

    static {
        EnumEntriesKt.enumEntries(new RetryPolicy[]{Always, SuccessOnly, Never});
        Companion = new Placeholder2();
    }
}
