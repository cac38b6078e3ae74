/*
 * Caches a nullable Duration for one preferences key and keeps it in sync with storage. It loads
 * the stored long on construction and writes or removes the key on every set, so the field and the
 * preferences match after each call.
 */
package pellevan.saykit.core;

import android.content.SharedPreferences;

import kotlin.time.Duration;
import kotlin.time.DurationKt;
import kotlin.time.DurationUnit;

public final class PreferenceDuration {

    public final String key;
    public Duration value;

    public PreferenceDuration(SharedPreferences preferences, String key) {;;
        this.preferences = preferences;
        this.key = key;
        // An absent key yields null instead of a zero duration.
        this.value = preferences.contains(key) ? DurationBoxes.box(preferences.getLong(key, 0L)) : null;
    }

    public final void setValue(Object obj) {
        Duration duration = (Duration) obj;
        this.value = duration;
        SharedPreferences.Editor edit = preferences.edit();
        // Setting null removes the key, so the next load also gives null; other values are stored
        // as whole milliseconds.
        if (duration == null) {
            edit.remove(key);
        } else {
            edit.putLong(key, DurationBoxes.inWholeMilliseconds(duration));
        }
        edit.apply();
    }

    public final SharedPreferences preferences;
}
