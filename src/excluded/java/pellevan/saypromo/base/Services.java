/*
 * Declares the set of shared dependencies the promo code reaches through one object: managers for
 * identifiers, Base64 and logging, device and system info collectors, manifest parameters, a
 * duration source, two coroutine scopes and several component getters. Implementations decide how
 * each is built and shared; the interface fixes no call order.
 */
package pellevan.saypromo.base;

import kotlinx.coroutines.CoroutineScope;

import pellevan.shared.common.AppInfo;
import pellevan.shared.common.ManifestParameters;
import pellevan.shared.manager.AdvertisingIdManager;
import pellevan.shared.manager.Base64Manager;
import pellevan.shared.manager.DeviceIdManager;
import pellevan.shared.platform.AppSetIdProvider;
import pellevan.shared.platform.CurrentDuration;
import pellevan.shared.platform.info.DeviceInfoCollector;
import pellevan.shared.platform.info.SystemInfoProvider;

public interface Services {
    AdvertisingIdManager getAdvertisingIdManager();

    AppInfo getAppInfo();

    AppSetIdProvider getAppSetIdProvider();

    Base64Manager getBase64Manager();

    NetworkComponent getPreferences();

    SettingsComponent getAdapterRegistry();

    CollectorInfoProvider getBannerManager();

    /**
     * Two distinct CoroutineScope getters exist, and callers pick which one a job runs in.
     */
    CoroutineScope getBackgroundScope();

    SessionStore getNetworkClient();

    CoroutineScope getScope();

    CurrentDuration getCurrentDuration();

    PackageResolver getEventTracker();

    DeviceIdManager getDeviceIdManager();

    DeviceInfoCollector getDeviceInfoCollector();

    ManifestParameters getManifestParameters();

    DownloadRetrier getRequestQueue();

    Logger getSessionManager();

    SystemInfoProvider getSystemInfoProvider();

    DeviceIdResolver getConfigProvider();

    UserAgentProvider getCacheManager();

    PreferencesProvider getTimeProvider();
}
