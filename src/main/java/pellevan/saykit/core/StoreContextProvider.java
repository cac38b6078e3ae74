/*
 * Declares getters for an Android Context and a PrefsSettings store.
 */
package pellevan.saykit.core;

import android.content.Context;

public interface StoreContextProvider {
    Context getContext();

    PrefsSettings getStore();
}
