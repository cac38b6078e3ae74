/*
 * Lists the four consent outcomes.
 */
package pellevan.saykit.core;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ConsentStatus2 {
    Shared,
    NotShared,
    VerificationRequired,
    Unspecified;

    /**
     * ENTRIES keeps declaration order: Shared, NotShared, VerificationRequired, Unspecified.
     */
    public static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(new ConsentStatus2[]{Shared, NotShared,
            VerificationRequired, Unspecified});
}
