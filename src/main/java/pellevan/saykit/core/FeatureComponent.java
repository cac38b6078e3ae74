/*
 * Declares what a feature module may pull from its component: device info, sessions, repositories,
 * analytics, billing and product listeners, ads, logging, coroutines, time, and storage.
 */
package pellevan.saykit.core;

import kotlinx.coroutines.CoroutineScope;

import pellevan.shared.platform.CurrentDuration;

public interface FeatureComponent {
    DeviceInfoProvider getDeviceInfo();
    SessionTracker getSessions();
    RepositoryHolder getRepositories();
    SdkStateMarker getAnalytics();
    BillingTracker getPreferences();
    ProductListener getProductListener();
    Logger getLogger();
    DispatcherProvider getDispatchers();
    AdsManagerProvider getAdsManagerProvider();
    CoroutineScope getCoroutineScope();
    CurrentDuration getCurrentDuration();
    DeviceId getStorage();
    AdsListener getSession();
}
