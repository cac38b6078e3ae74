/*
 * Lists the ad formats, each paired with the text label stored in value.
 */
package pellevan.saykit.core;

import kotlin.enums.EnumEntriesKt;

public enum AdFormat4 {
    Banner("banner"),
    Interstitial("interstitial"),
    Rewarded("rewarded"),
    InPlay("in play");

    static {
        // Builds Kotlin's entries list from all four constants, in declaration order.
        EnumEntriesKt.enumEntries(new AdFormat4[]{Banner, Interstitial, Rewarded, InPlay});
    }

    public final String value;

    AdFormat4(String value) {
        this.value = value;
    }
}
