/*
 * Exposes a logger, analytics and the dispatcher store to dependent code.
 */
package pellevan.saykit.core;

public interface AppServices5 {
    Logger getLogger();

    Analytics getAnalytics();

    AnalyticsStore getDispatchers();
}
