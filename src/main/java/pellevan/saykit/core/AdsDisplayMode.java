/*
 * Six display modes built from combinations of ads, background and game background; the static
 * block builds the entries list and the companion object.
 */
package pellevan.saykit.core;

import kotlin.enums.EnumEntriesKt;

public enum AdsDisplayMode {
   AdsAll(4),
   AdsAllOrGameBackground(5),
   AdsBackground(2),
   AdsBackgroundAndGameBackground(3),
   All(6),
   GameBackground(1);

    public static final AdsDisplayModeCompanion Companion;

    static {
        EnumEntriesKt.enumEntries(new AdsDisplayMode[]{AdsAll, AdsAllOrGameBackground, AdsBackground,
                AdsBackgroundAndGameBackground, All, GameBackground});
        Companion = new AdsDisplayModeCompanion();
    }

    AdsDisplayMode(int id) {
    }
}
