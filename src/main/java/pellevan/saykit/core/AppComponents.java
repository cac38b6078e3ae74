/*
 * Bundles getters for the primary store, ad cache, logger, event tracker, settings, clock,
 * coroutine scope and Android context behind one interface.
 */
package pellevan.saykit.core;

import android.content.Context;

import kotlinx.coroutines.CoroutineScope;

public interface AppComponents {
    PrimaryStore getPrimaryStore();

    AdCache getCache();

    Logger getLogger();

    Analytics getEventTracker();

    Settings getSettings();

    Clock getClock();

    CoroutineScope getScope();

    Context getContext();
}
