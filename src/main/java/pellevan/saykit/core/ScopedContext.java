/*
 * Bundles a coroutine scope with the Android Context and analytics for context-bound work.
 */
package pellevan.saykit.core;

import android.content.Context;

import kotlinx.coroutines.CoroutineScope;

public interface ScopedContext {
    CoroutineScope getScope();
    Context getContext();
    Analytics getPreferences();
}
