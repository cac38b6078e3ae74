package pellevan.saykit.core;

import kotlinx.coroutines.CoroutineScope;

public interface CoreServices {
    Logger getLogger();
    Analytics getAnalytics();
    CoroutineScope getScope();
    CrashReporter getPlatform();
    AnalyticsStore getAnalyticsStore();
    ActivityTrackerProvider getActivityTrackerProvider();
}
