/*
 * Declares getters for eighteen core services, among them log buffer, user ID store, connectivity,
 * install referrer, config loader, event tracker, settings, crash reporter, event queue, session
 * tracking and request sender, all supplied by one implementing object.
 */
package pellevan.saykit.core;

import pellevan.shared.common.AppInfo;
import pellevan.shared.platform.CurrentDuration;

public interface CoreServices2 {
    LogBuffer getLogBuffer();

    UserIdStore getUserIdStore();

    ConnectivityState getConnectivityState();

    InstallReferrer getInstallReferrer();

    ConfigLoader getConfigLoader();

    Logger getLogger();

    Analytics getEventTracker();

    Settings getSettings();

    Clock getClock();

    SessionCounter getSessionCounter();

    InstallTimeStore getInstallTimeStore();

    CrashReporter getCrashReporter();

    EventQueue getEventQueue();

    DeviceInfo getDeviceInfo();

    AppInfo getAppInfo();

    CurrentDuration getCurrentDuration();

    SessionTracker getSessionTracker();

    RequestSender getRequestSender();
}
