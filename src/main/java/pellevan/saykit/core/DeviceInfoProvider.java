/*
 * Supplies device and app information sources: storage, clocks and time providers, app and system
 * info, device, advertising and experiment IDs, an event queue and a lifecycle.
 */
package pellevan.saykit.core;

import pellevan.shared.common.AppInfo;
import pellevan.shared.common.CurrentDateTime;
import pellevan.shared.platform.info.SystemInfoProvider;

public interface DeviceInfoProvider {
    KeyValueStorage getStorage();
    TimeProvider getTimeProvider();
    AppInfo getAppInfo();
    CurrentDateTime getCurrentDateTime();
    SystemInfoProvider getSystemInfoProvider();
    AnalyticsStore getAnalyticsStore();
    DeviceId getDeviceId();
    AdvertisingIdInfo2 getAdvertisingId();
    Marker3 getMarker();
    EventQueue getEventQueue();
    Instant2 getInstant();
    Lifecycle2 getLifecycle();
    ExperimentDeviceId getExperimentDeviceId();
}
