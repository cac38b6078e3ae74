/*
 * Declares getters for fourteen app-level services, among them device, advertising and Firebase ID
 * stores, clock, logger, lifecycle tracker and event store, so one implementing object can supply
 * them all.
 */
package pellevan.saykit.core;

import pellevan.shared.common.AppInfo;
import pellevan.shared.common.CurrentDateTime;
import pellevan.shared.platform.info.SystemInfoProvider;

public interface AppServices3 {
    DeviceIdStore getDeviceIdStore();

    Logger getLogger();

    AdvertisingIdStore getAdvertisingIdStore();

    Clock getClock();

    AppInfo getAppInfo();

    AppKey getAppKey();

    CurrentDateTime getCurrentDateTime();

    SystemInfoProvider getSystemInfoProvider();

    ExperimentStore getExperimentStore();

    LifecycleTracker getLifecycleTracker();

    Marker3 getMarker3();

    InstallInfo getInstallInfo();

    EventsStore getEventsStore();

    FirebaseIdStore getFirebaseIdStore();
}
