/*
 * Interface bundling app-level services such as dialogs, logging, analytics, ads, crash reporting
 * and activity tracking, exposed only through getters.
 */
package pellevan.saykit.core;

import kotlinx.coroutines.CoroutineScope;

public interface AppServices {
    DialogRequester getDialogRequester();

    Logger getLogger();

    Analytics getAnalytics();

    ServiceHandle getServiceHandle();

    DispatcherProvider getClock();

    AdsManagerProvider getAdsManagerProvider();

    CoroutineScope getCoroutineScope();

    CrashReporter getCrashReporter();

    ActivityTracker getActivityTracker();
}
