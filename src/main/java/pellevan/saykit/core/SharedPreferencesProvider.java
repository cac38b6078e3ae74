/*
 * Exposes one SharedPreferences instance through a single getter.
 */
package pellevan.saykit.core;

import android.content.SharedPreferences;

public interface SharedPreferencesProvider {
  SharedPreferences getSharedPreferences();
}
