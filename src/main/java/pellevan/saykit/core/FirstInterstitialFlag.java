/*
 * Keeps a first-interstitial-shown flag in memory and mirrors it to shared preferences as an int,
 * 1 for true and 0 for false.
 */
package pellevan.saykit.core;

import android.content.SharedPreferences;

public final class FirstInterstitialFlag {

    public final SharedPreferences preferences;
    public boolean shown;

    public FirstInterstitialFlag(SharedPreferences preferences) {;;
        this.preferences = preferences;
        // A missing key reads as the default 0 before it is turned into a boolean.
        this.shown = IntUtils.toBoolean(preferences.getInt("SAYKIT_ANALYTIC_FIRST_INTERSTITIAL_SHOWN", 0));
    }

    public final void setShown(Object obj) {
        // The argument must be a non-null Boolean; the field updates at once, while apply writes
        // to disk in the background.
        this.shown = ((Boolean) obj).booleanValue();
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt("SAYKIT_ANALYTIC_FIRST_INTERSTITIAL_SHOWN", this.shown ? 1 : 0);
        edit.apply();
    }
}
