/*
 * Declares the app-wide service graph, with one getter for each shared service, including loggers,
 * stores, caches, ads and billing components, a coroutine scope and the clock helpers from the
 * shared common and platform packages. Getter names don't always match their return types, so pick
 * a service by the type it returns. Two getters return a DataCache (file and memory) and two
 * return an ItemStore (purchases and quests), so code that needs one of them must call the right
 * getter.
 */
package pellevan.saykit.core;

import kotlinx.coroutines.CoroutineScope;

import pellevan.shared.common.CurrentDateTime;
import pellevan.shared.common.TimeDiffer;
import pellevan.shared.platform.CurrentDuration;

public interface AppGraph {
    AdsProvider getAdsProvider();
    AdsCallbacks getRevenueTracker();
    LocalStore getLocalStore();
    AdEventLogger getAdEventLogger();
    Logger getNetwork();
    DataCache getFileCache();
    SkipSettings getBilling();
    PlatformInfo getPlatformInfo();
    NotificationCenter getNotifications();
    AccountStateProvider getGameState();
    LocaleProvider getLocaleProvider();
    Analytics getPreferences();
    EventLog getEventLog();
    StorageProvider getTracker();
    CoroutineScope getScope();
    PermissionSet getPermissions();
    CrashReporter getStateStore();
    HistoryStore getHistory();
    OfferProvider getOffers();
    AdsSettingsSource getWallet();
    AdsManagerProvider getDispatchers();
    AdsSkipDependencies getMessenger();
    DataCache getMemoryCache();
    CurrentDateTime getCurrentDateTime();
    CurrentDuration getCurrentDuration();
    TimeDiffer getTimeDiffer();
    ItemStore getPurchases();
    ItemStore getQuests();
    OfferwallManager getRewards();
    Leaderboard getLeaderboard();
    SessionManager getSession();
    PushTokenStore getPushTokens();
    Inventory getInventory();
    SdkEventMarker getUserProfile();
    PurchaseStore getFeedbackSender();
    ReportMarker getSettingsStore();
    ServiceRegistry getServiceRegistry();
}
