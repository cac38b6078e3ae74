/*
 * Declares getters for a DispatcherProvider and an Android Context.
 */
package pellevan.saykit.core;

import android.content.Context;

public interface ConfigContextProvider {
    DispatcherProvider getConfig();

    Context getContext();
}
