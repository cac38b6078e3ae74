/*
 * Exposes a Logger, an Analytics and an AnalyticsStore through three getters.
 */
package pellevan.saykit.core;

public interface ComponentSource {
    Logger getLogger();
    Analytics getAnalytics();
    AnalyticsStore getNetworkClock();
}
