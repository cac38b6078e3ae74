/*
 * Groups activity tracking, analytics, consent status, logging and crash reporting for one
 * consumer.
 */
package pellevan.saykit.core;

public interface AppServices2 {
    ActivityTracker getRepository();

    Analytics getAnalytics();

    ConsentStatus2 getSkippedVersions();

    Logger getServiceProvider();

    CrashReporter getPreferences();
}
