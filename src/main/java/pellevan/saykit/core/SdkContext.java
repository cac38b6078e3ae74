/*
 * Declares fourteen getters for shared services such as billing, settings, time, app info, app
 * key, dispatchers and feature flags. Implementations decide how each service is created and
 * shared.
 */
package pellevan.saykit.core;

import pellevan.shared.common.AppInfo;
import pellevan.shared.common.CurrentDateTime;
import pellevan.shared.platform.CurrentDuration;

public interface SdkContext {
    BillingManager getBillingManager();

    SettingsStore getSettingsStore();

    TimeProvider getTimeProvider();

    AdsManagerProvider getSessionTracker();

    AppInfo getAppInfo();

    AppKey getAppKey();

    CurrentDateTime getCurrentDateTime();

    CurrentDuration getCurrentDuration();

    AnalyticsStore getDispatchers();

    DeviceId getRepository();

    AdvertisingIdInfo2 getHttpClient();

    TrackableEvent getAdRegistry();

    Marker3 getClock();

    ExperimentDeviceId getFeatureFlags();
}
