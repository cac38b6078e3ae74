/*
 * Declares getters for storage, logging, analytics, dispatchers, navigation, timing, remote
 * config, a coroutine scope and lifecycle events.
 */
package pellevan.saykit.core;

import kotlinx.coroutines.CoroutineScope;

import pellevan.shared.platform.CurrentDuration;

public interface SessionDependencies {
    DatabaseHandle getStateStore();

    Logger getLogger();

    Analytics getAnalytics();

    DispatcherProvider getSecrets();

    AdsManagerProvider getSessionTracker();

    ActivityTracker getNavigator();

    CurrentDuration getCurrentDuration();

    AdsListener getRemoteConfig();

    CoroutineScope getCoroutineScope();

    LifecycleEvents getLifecycleEvents();
}
