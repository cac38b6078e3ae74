/*
 * Declares what a session component needs: logging, data store, dispatchers, two coroutine scopes,
 * crash reporting, and the app key.
 */
package pellevan.saykit.core;

import kotlinx.coroutines.CoroutineScope;

public interface SessionComponent {
    Logger getLogger();
    Analytics getDataStore();
    DispatcherProvider getDispatchers();
    CoroutineScope getCoroutineScope();
    CrashReporter getRequests();
    AppKey getAppKey();
    CoroutineScope getBackgroundScope();
}
