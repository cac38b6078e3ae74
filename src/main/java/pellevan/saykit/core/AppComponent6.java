/*
 * Declares seventeen getters through which a component obtains shared dependencies, such as
 * storage, networking, preferences, Gson, app and system info, time formatting, an event queue and
 * lifecycle. Implementations decide whether each call returns a shared or a new instance.
 */
package pellevan.saykit.core;

import com.google.gson.Gson;

import pellevan.shared.common.AppInfo;
import pellevan.shared.common.DateTimeFormatter;
import pellevan.shared.platform.CurrentDuration;
import pellevan.shared.platform.info.SystemInfoProvider;

public interface AppComponent6 {
    AdsSettingsSource getStorage();

    NetworkClient getNetworkClient();

    ConfigListener getConfigStore();

    PreferencesStore getPreferences();

    AdsManagerProvider getSessionTracker();

    AppInfo getAppInfo();

    CurrentDuration getCurrentDuration();

    DateTimeFormatter getDateTimeFormatter();

    SystemInfoProvider getSystemInfoProvider();

    AnalyticsStore getDispatchers();

    DeviceId getRepository();

    Gson getGson();

    AdvertisingIdInfo2 getHttpClient();

    Marker3 getClock();

    EventQueue getEventQueue();

    AnalyticsSink getBillingClient();

    Lifecycle2 getLifecycle();
}
