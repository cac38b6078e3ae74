/*
 * Caches a single long in memory and mirrors every change to one SharedPreferences key.
 */
package pellevan.saykit.core;

import android.content.SharedPreferences;

public final class PersistedLong {
    public final SharedPreferences prefs;
    public final String key;
    public Long value;

    public PersistedLong(SharedPreferences sharedPreferences, String str) {
        this.prefs = sharedPreferences;
        this.key = str;
        // Checking contains first makes a missing key load as null rather than as getLong's 0
        // default.
        this.value = sharedPreferences.contains(str) ? Long.valueOf(sharedPreferences.getLong(str, 0L)) : null;
    }

    /**
     * The argument must be a Long or null, or the cast throws. Null removes the key. apply writes
     * asynchronously, while value changes at once.
     */
    public final void setValue(Object obj) {
        Long l = (Long) obj;
        this.value = l;
        String str = this.key;
        SharedPreferences sharedPreferences = this.prefs;
        SharedPreferences.Editor edit = sharedPreferences.edit();
        if (l == null) {
            edit.remove(str);
        } else {
            edit.putLong(str, l.longValue());
        }
        edit.apply();
    }
}
