/*
 * Interface for shared core dependencies. It has two separate coroutine-scope getters,
 * getCoroutineScope and getScope, and the interface itself does not tie them together.
 */
package pellevan.saykit.core;

import kotlinx.coroutines.CoroutineScope;

import pellevan.shared.platform.CurrentDuration;

public interface CoreServices {
    Logger getLogger();

    DispatcherProvider getClock();

    CoroutineScope getCoroutineScope();

    ActivityTracker getActivityTracker();

    CurrentDuration getCurrentDuration();
    Analytics getAnalytics();
    CoroutineScope getScope();
    CrashReporter getPlatform();
    AnalyticsStore getAnalyticsStore();
    ActivityTrackerProvider getActivityTrackerProvider();
}
