/*
 * Declares a provider of nineteen services, each returned by a no-argument getter. The return
 * types, not the getter names, fix what an implementer must hand back.
 */
package pellevan.saykit.core;

import pellevan.shared.common.AppInfo;
import pellevan.shared.common.CurrentDateTime;
import pellevan.shared.platform.info.SystemInfoProvider;

public interface AppDependencies3 {
    LoginStore getSecureStorage();
    WebViewController getWebViewController();
    TimeProvider getRemoteConfig();
    EventSink getAnalyticsSink();
    PreferencesStore getSessionTracker();
    AdsManagerProvider getLocaleProvider();
    AppInfo getAppInfo();
    CurrentDateTime getCurrentDateTime();
    SystemInfoProvider getSystemInfoProvider();
    AnalyticsStore getNetworkClock();
    DeviceId getAdvertisingId();
    AdvertisingIdInfo2 getSettings();
    Marker3 getPushRegistry();
    LifecycleEvents getDeviceInfo();
    EventQueue getBillingClient();
    Instant2 getEventLogger();
    AnalyticsSink getScreenMetrics();
    Lifecycle2 getTimerService();
    ExperimentDeviceId getFeatureFlags();
}
