/*
 * Provides the analytics tracker together with the analytics store.
 */
package pellevan.saykit.core;

public interface AnalyticsProvider {
    AnalyticsTracker getTracker();
    AnalyticsStore getAnalyticsStore();
}
