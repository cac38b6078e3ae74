/*
 * Central lookup of shared services: settings sources, purchases, credentials, location, price and
 * player state, logging and analytics, storage, time sources, retry policy, task scheduling and ad
 * listeners. Implementations supply the instances; this interface only names them.
 */
package pellevan.saykit.core;

import kotlinx.coroutines.CoroutineScope;

import pellevan.shared.common.CurrentDateTime;
import pellevan.shared.common.TimeDiffer;
import pellevan.shared.platform.CurrentDuration;

public interface ServiceLocator {
    AdsSettingsSource getAdsSettingsSource();
    PurchaseService getPurchaseService();
    CredentialStore getCredentialStore();
    LocationTracker getLocationTracker();
    PriceTracker getPriceTracker();
    PlayerState getPlayerState();
    Logger getLogger();
    Analytics getAnalytics();
    StorageProvider getStorageProvider();
    AnalyticsTracker getTracker();
    CoroutineScope getScope();
    AdSource2 getAdSource();
    CrashReporter getPlatform();
    CurrentDateTime getCurrentDateTime();
    CurrentDuration getCurrentDuration();
    TimeDiffer getTimeDiffer();
    RetryPolicy2 getRetryPolicy();
    TaskScheduler getTaskScheduler();
    AdsListener getAdsListener();
    AdsCallbacks getAdsCallbacks();
    SettingsSource getSettingsSource();
}
