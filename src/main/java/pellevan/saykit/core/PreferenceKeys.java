/*
 * Derives the preference file names for the app from its package name, plus a shared key for a
 * single string entry.
 */
package pellevan.saykit.core;

import androidx.datastore.preferences.core.Preferences;
import androidx.datastore.preferences.core.PreferencesKeys;

public final class PreferenceKeys implements PrefsSettings {
    /**
     * All instances share this one key, named "value".
     */
    public static final Preferences.Key<String> valueKey = PreferencesKeys.stringKey("value");

    public final String prefsName;
    public final String prefsTag;
    public final String playerPrefsKey;

    public PreferenceKeys(AppComponent2 appComponent2) {
        // For package "com.x" this gives "com.x_preferences", and below "com.x.v2.playerprefs".
        this.prefsName = appComponent2.core.getAppInfo().getPackageName() + "_preferences";
        this.prefsTag = "SayKit";
        this.playerPrefsKey = appComponent2.core.getAppInfo().getPackageName() + ".v2.playerprefs";
    }
}
