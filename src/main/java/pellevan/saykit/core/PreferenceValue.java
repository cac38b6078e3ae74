/*
 * Caches one string preference and writes each change straight back to SharedPreferences.
 */
package pellevan.saykit.core;

import android.content.SharedPreferences;

import pellevan.shared.util.StringKt;

public final class PreferenceValue {
    public final SharedPreferences preferences;
    public final String key;
    public String value;

    /**
     * Updates the cached value first, then persists it: null removes the key, and anything else is
     * stored. A non-String argument throws ClassCastException.
     */
    public final void setValue(Object newValue) {
        String value = (String) newValue;
        this.value = value;
        SharedPreferences preferences = this.preferences;
        String key = this.key;
        SharedPreferences.Editor editor = preferences.edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        editor.apply();
    }

    public PreferenceValue(SharedPreferences preferences, String key) {
        this.preferences = preferences;
        this.key = key;
        // Read only once here, so later changes made elsewhere to the same key are not picked up.
        this.value = StringKt.trimOrNullIfBlank(preferences.getString(key, null));
    }
}
