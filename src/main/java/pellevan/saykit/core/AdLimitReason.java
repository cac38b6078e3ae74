/*
 * Lists the reasons an ad show can be limited. Each reason carries a lower-camel string key; for
 * example, ShowLimit maps to "showLimit".
 */
package pellevan.saykit.core;

import kotlin.enums.EnumEntriesKt;

public enum AdLimitReason {
    NoInterstitial("noInterstitial"),
    NoReward("noReward"),
    NoAdAvailable("noAdAvailable"),
    CpmCompare("cpmCompare"),
    ShowLimit("showLimit"),
    ShowPeriod("showPeriod"),
    DeclineLimit("declineLimit"),
    TimeoutLimit("timeoutLimit");

    /**
     * Set once per constant from the constructor argument, and never null.
     */
    public final String key;

    static {
        EnumEntriesKt.enumEntries(new AdLimitReason[]{NoInterstitial, NoReward, NoAdAvailable, CpmCompare, ShowLimit, ShowPeriod, DeclineLimit, TimeoutLimit});
    }

    AdLimitReason(String key) {
        this.key = key;
    }
}
