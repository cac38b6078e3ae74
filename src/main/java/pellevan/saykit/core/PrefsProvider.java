/*
 * Maps a PreferencesType to one of three SharedPreferences files, whose names come from the store,
 * and opens it through the component's Context.
 */
package pellevan.saykit.core;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.NoWhenBranchMatchedException;

public final class PrefsProvider implements PreferencesSource, StoreContextProvider {

    public final StoreContextProvider delegate;

   public PrefsProvider(final StoreContextProvider component) {
       this.delegate = component;
   }

    @Override
    public PrefsSettings getStore() {
        return this.delegate.getStore();
    }

    @Override
    public Context getContext() {
        return this.delegate.getContext();
    }

   public SharedPreferences getPreferences(PreferencesType type) {
      String v2;
      // Ordinals 0, 1 and 2 select prefsName, prefsTag and playerPrefsKey, so reordering the
      // PreferencesType constants changes which file each type opens.
      switch (type.ordinal()) {
         case 0:
            v2 = ((PreferenceKeys)this.delegate.getStore()).prefsName;
            break;
         case 1:
            v2 = ((PreferenceKeys)this.delegate.getStore()).prefsTag;
            break;
         case 2:
            v2 = ((PreferenceKeys)this.delegate.getStore()).playerPrefsKey;
            break;
         default:
             // Any further ordinal throws NoWhenBranchMatchedException.
             throw new NoWhenBranchMatchedException();
      }

      // Mode 0 is Context.MODE_PRIVATE.
      return this.delegate.getContext().getSharedPreferences(v2, 0);
   }
}
