/*
 * Pairs two timeout and fill outcomes with the event names used when they are reported.
 */
package pellevan.saykit.core;

import kotlin.enums.EnumEntriesKt;

public enum AdTimeoutEvent2 {
    RewardedEmptyFill("rewarded_empty_fill"),
    InterstitialTimeout("interstitial_second_timeout");

    static {
        EnumEntriesKt.enumEntries(new AdTimeoutEvent2[]{RewardedEmptyFill, InterstitialTimeout});
    }

    /**
     * Snake-case event name, for example "rewarded_empty_fill" for RewardedEmptyFill.
     */
    public final String eventName;

    AdTimeoutEvent2(String eventName) {
        this.eventName = eventName;
    }
}
