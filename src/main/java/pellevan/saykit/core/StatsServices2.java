/*
 * Bundles database, logger, screen cache, coroutine scope, ad registry and analytics for one
 * statistics component.
 */
package pellevan.saykit.core;

import kotlinx.coroutines.CoroutineScope;

public interface StatsServices2 {
    DatabaseHandle getDatabase();

    Logger getServiceProvider();

    ScreenMarker getCache();

    CoroutineScope getScope();

    AdRegistry getNetwork();

    Analytics getAnalytics();
}
