/*
 * Exposes the SDK's entry points as one static-callable object and forwards each call to a
 * collaborator resolved from ServiceLocator, usually downcast to its implementation class to reach
 * internal fields. Calls take one of three shapes: fire-and-forget work launched on
 * coroutineScopeLogic, suspend functions that switch to the main context (several under
 * NonCancellable), and synchronous reads of state flows, stored values or remote config. Level,
 * stage and extra tracking share start and pause marks persisted in StorageImpl, each taken from
 * PlayingTimerImpl's accumulated total rather than wall time. Many ad queries first check a
 * debug-menu flag, then AdManagerImpl.checkReady, and several reads also depend on initState being
 * Done.
 */
package pellevan.saykit

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultRegistryOwner
import androidx.lifecycle.LifecycleOwner
import com.facebook.FacebookSdk
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import java.util.Locale
import kotlin.jvm.JvmStatic
import kotlin.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl
import pellevan.saykit.core.ActivityTracker
import pellevan.saykit.core.ActivityTrackerImpl
import pellevan.saykit.core.AdAvailable
import pellevan.saykit.core.AdBannerManagerImpl
import pellevan.saykit.core.AdFullscreenManagerImpl
import pellevan.saykit.core.AdInPlayManagerImpl
import pellevan.saykit.core.AdInfoMapper
import pellevan.saykit.core.AdInterstitialLostTrackerImpl
import pellevan.saykit.core.AdManager
import pellevan.saykit.core.AdManagerImpl
import pellevan.saykit.core.AdType
import pellevan.saykit.core.AdUnavailable
import pellevan.saykit.core.AdvertisingId
import pellevan.saykit.core.AdvertisingIdImpl
import pellevan.saykit.core.Analytics
import pellevan.saykit.core.AppDirectoriesImpl
import pellevan.saykit.core.AppLoadTimerImpl
import pellevan.saykit.core.AppVersionWithSegment
import pellevan.saykit.core.AppVersionWithSegmentImpl
import pellevan.saykit.core.AttributionHolder
import pellevan.saykit.core.BannerAdView
import pellevan.saykit.core.BillingManager
import pellevan.saykit.core.BillingManagerImpl
import pellevan.saykit.core.BillingRequestHandler
import pellevan.saykit.core.BillingRequestHandlerImpl
import pellevan.saykit.core.BillingTracker
import pellevan.saykit.core.IntUtils
import pellevan.saykit.core.ConsentManager
import pellevan.saykit.core.ConsentManagerImpl
import pellevan.saykit.core.CoroutineContexts
import pellevan.saykit.core.CoroutineContextsImpl
import pellevan.saykit.core.DebugManagerImpl
import pellevan.saykit.core.DeepLink
import pellevan.saykit.core.DeepLinkHandler
import pellevan.saykit.core.DeepLinkHandlerImpl
import pellevan.saykit.core.DeepLinkParams
import pellevan.saykit.core.DeviceId
import pellevan.saykit.core.DeviceIdImpl
import pellevan.saykit.core.DisabledAdsPlaceStatus
import pellevan.saykit.core.EconomyTracker
import pellevan.saykit.core.EconomyTrackerImpl
import pellevan.saykit.core.EventTracker
import pellevan.saykit.core.ExperimentDeviceId
import pellevan.saykit.core.ExternalData
import pellevan.saykit.core.ExternalDataImpl
import pellevan.saykit.core.FacebookEvents
import pellevan.saykit.core.FacebookManager
import pellevan.saykit.core.FirebaseAnalyticsWrapper
import pellevan.saykit.core.FirebaseUid
import pellevan.saykit.core.GameContext
import pellevan.saykit.core.GameContextImpl
import pellevan.saykit.core.GooglePlaySubscriptions
import pellevan.saykit.core.InPlayAdControllerImpl
import pellevan.saykit.core.Initializer
import pellevan.saykit.core.InitializerImpl
import pellevan.saykit.core.JsonConverterImpl
import pellevan.saykit.core.JsonUtil
import pellevan.saykit.core.LanguageManager
import pellevan.saykit.core.LanguageManagerImpl
import pellevan.saykit.core.LevelTimerImpl
import pellevan.saykit.core.LevelTracker
import pellevan.saykit.core.LevelTrackerImpl
import pellevan.saykit.core.LiveRequestsManager
import pellevan.saykit.core.LoadedAdImpl
import pellevan.saykit.core.LocalConfig
import pellevan.saykit.core.LocalPrefs
import pellevan.saykit.core.Localization
import pellevan.saykit.core.LocalizationImpl
import pellevan.saykit.core.SayKitLogger
import pellevan.saykit.core.MemoryInfo
import pellevan.saykit.core.MemoryInfoImpl
import pellevan.saykit.core.MemoryTracker
import pellevan.saykit.core.NotificationCenter
import pellevan.saykit.core.NotificationTokenHolder
import pellevan.saykit.core.OfferwallManager
import pellevan.saykit.core.OfferwallManagerImpl
import pellevan.saykit.core.OfflineAdPurchaseManagerImpl
import pellevan.saykit.core.PlayerId
import pellevan.saykit.core.PlayingTimer
import pellevan.saykit.core.PlayingTimerImpl
import pellevan.saykit.core.PowerTracker
import pellevan.saykit.core.PowerTrackerImpl
import pellevan.saykit.core.PremiumManager
import pellevan.saykit.core.PremiumManagerImpl
import pellevan.saykit.core.PremiumStore
import pellevan.saykit.core.RateApp
import pellevan.saykit.core.RateAppImpl
import pellevan.saykit.core.RealmParams
import pellevan.saykit.core.RemoteConfigManager
import pellevan.saykit.core.RemoteConfigManagerImpl
import pellevan.saykit.core.RemoteConfigStorage
import pellevan.saykit.core.RemoveAds
import pellevan.saykit.core.RemoveAdsImpl
import pellevan.saykit.core.RewardInsteadInterstitialCallbacks
import pellevan.saykit.core.RewardInsteadInterstitialManagerImpl
import pellevan.saykit.core.SayCatalogueManager
import pellevan.saykit.core.SayLoginManager
import pellevan.saykit.core.SayLoginManagerImpl
import pellevan.saykit.core.SayPayDeepLink
import pellevan.saykit.core.SdkInfo
import pellevan.saykit.core.SdkInfoImpl
import pellevan.saykit.core.ServiceLocator
import pellevan.saykit.core.SessionIdProvider
import pellevan.saykit.core.SessionIdProviderImpl
import pellevan.saykit.core.Storage
import pellevan.saykit.core.StorageImpl
import pellevan.saykit.core.SupportPage
import pellevan.saykit.core.SupportPageImpl
import pellevan.saykit.core.SupportShortcutImpl
import pellevan.saykit.core.SystemLanguageProviderImpl
import pellevan.saykit.core.TutorialEvents
import pellevan.saykit.core.UiTracker
import pellevan.saykit.core.UserId
import pellevan.saykit.core.UserTracker
import pellevan.saykit.core.UserTrackerImpl
import pellevan.saykit.core.WebShopLoginDeepLink
import pellevan.saykit.core.WebShopPurchaseDeepLink
import pellevan.saykit.core.findAdsPlace
import pellevan.saykit.platform.CrashlyticsWrapper
import pellevan.shared.common.AppInfo
import pellevan.shared.platform.info.SystemInfoProvider
import pellevan.shared.util.isEmpty
import pellevan.shared.util.orEmpty
import pellevan.shared.util.trimOrNullIfBlank

/**
 * Holds no state of its own apart from supportPageOpenedCallback; every other member reads through
 * ServiceLocator, so results depend on what the locator has built at the moment of the call.
 * attachActivity is the only method here that calls ServiceLocator.init with the application.
 */
public object SayKit {
    /**
     * Defaults to a no-op lambda rather than null, so the page receives a callable unless a caller
     * explicitly sets null. openSupportPage and the support-shortcut branch of
     * handleActivityIntent each read it once at call time, so changing it affects only later
     * opens.
     */
    public var supportPageOpenedCallback: SayKitSupportCallback? = SayKitSupportCallback { _ -> }

    /**
     * Internal rather than private, so other code in the module shares this one delegated
     * instance. Most ad methods below downcast it to AdManagerImpl to reach its dependencies graph
     * directly.
     */
    internal val adManager: AdManager by ServiceLocator.adManager
    /**
     * Each property in this block delegates to a ServiceLocator entry, so the collaborator is
     * fetched through the delegate on access and not when the object is created. The casts to
     * *Impl types throughout the file depend on the locator returning those exact classes; any
     * other implementation makes the cast throw ClassCastException.
     */
    private val advertisingId: AdvertisingId by ServiceLocator.advertisingId
    private val economyTracker: EconomyTracker by ServiceLocator.economyTracker
    private val appVersionWithSegment: AppVersionWithSegment by ServiceLocator.appVersionWithSegment
    private val billingManager: BillingManager by ServiceLocator.billingManager
    private val billingTracker: BillingTracker by ServiceLocator.billingTracker
    private val billingRequestHandler: BillingRequestHandler by ServiceLocator.billingRequestHandler
    private val consentManager: ConsentManager by ServiceLocator.consentManager
    private val coroutineContexts: CoroutineContexts by ServiceLocator.coroutineContexts
    private val coroutineScopeLogic: CoroutineScope by ServiceLocator.coroutineScopeLogic
    private val sessionIdProvider: SessionIdProvider by ServiceLocator.sessionIdProvider
    private val deepLinkHandler: DeepLinkHandler by ServiceLocator.deepLinkHandler
    private val deviceId: DeviceId by ServiceLocator.deviceId
    private val event: EventTracker by ServiceLocator.eventTracker
    private val experimentDeviceId: ExperimentDeviceId by ServiceLocator.experimentDeviceId
    private val externalData: ExternalData by ServiceLocator.externalData
    private val facebook: FacebookManager by ServiceLocator.facebook
    private val firebaseUID: FirebaseUid by ServiceLocator.firebaseUID
    private val activityTracker: ActivityTracker by ServiceLocator.activityTracker
    private val gameContext: GameContext by ServiceLocator.gameContext
    private val googlePlaySubscriptions: GooglePlaySubscriptions by ServiceLocator.googlePlaySubscriptions
    private val initializer: Initializer by ServiceLocator.initializer
    private val languageManager: LanguageManager by ServiceLocator.languageManager
    /**
     * chunk is the one LevelTracker behind both the trackChunk* methods and the trackLevel*,
     * trackLevelStage* and trackLevelExtra* methods, so level events also reach its completed and
     * failed calls.
     */
    private val chunk: LevelTracker by ServiceLocator.levelTracker
    private val liveRequestsManager: LiveRequestsManager by ServiceLocator.liveRequestsManager
    private val localConfig: LocalConfig by ServiceLocator.localConfig
    private val localization: Localization by ServiceLocator.localization
    private val memoryInfo: MemoryInfo by ServiceLocator.memoryInfo
    private val memoryTracker: MemoryTracker by ServiceLocator.memoryTracker
    private val notificationCenter: NotificationCenter by ServiceLocator.notificationCenter
    private val offerwallManager: OfferwallManager by ServiceLocator.offerwallManager
    private val playerId: PlayerId by ServiceLocator.playerId
    private val playingTimer: PlayingTimer by ServiceLocator.playingTimer
    private val powerTracker: PowerTracker by ServiceLocator.powerTracker
    private val premium: PremiumManager by ServiceLocator.premium
    private val userTracker: UserTracker by ServiceLocator.userTracker
    private val rateApp: RateApp by ServiceLocator.rateApp
    private val realmParams: RealmParams by ServiceLocator.realmParams
    private val remoteConfigManager: RemoteConfigManager by ServiceLocator.remoteConfigManager
    private val removeAds: RemoveAds by ServiceLocator.removeAds
    private val sayCatalogueManager: SayCatalogueManager by ServiceLocator.sayCatalogueManager
    private val sayLoginManager: SayLoginManager by ServiceLocator.sayLoginManager
    private val sdkInfo: SdkInfo by ServiceLocator.sdkInfo
    private val storage: Storage by ServiceLocator.storage
    private val supportPage: SupportPage by ServiceLocator.supportPage
    private val userId: UserId by ServiceLocator.userId

    /**
     * Not delegated: each read goes through ServiceLocator.dependencies.value, so it reflects the
     * shared dependencies the locator holds at that moment. Used by getRemoteConfigPath,
     * RuntimeInfo and Version.
     */
    private val appInfo: AppInfo
        get() = ServiceLocator.dependencies.value.shared.appInfo

    /**
     * Read fresh on each access like appInfo; RuntimeInfo.deviceModel and deviceOs take their
     * values from it.
     */
    private val systemInfoProvider: SystemInfoProvider
        get() = ServiceLocator.dependencies.value.shared.systemInfoProvider

    /**
     * Groups calls that are public for binding purposes but kept out of the main surface.
     */
    public object NonPublic {
        public object SayCatalogue {
            /**
             * Returns at once; the catalogue is shown inside a coroutine on coroutineScopeLogic,
             * and the outcome reaches the caller only through callback.
             */
            @JvmStatic
            public fun show(placement: String?, params: String?, callback: SayKitSayCatalogShownCallback?) {
                coroutineScopeLogic.launch {
                    sayCatalogueManager.show(placement, params, callback)
                }
            }

            /**
             * Fire-and-forget: the offer is recorded once the launched coroutine runs, after this
             * call has returned.
             */
            @JvmStatic
            public fun trackOffer(source: String?) {
                coroutineScopeLogic.launch {
                    sayCatalogueManager.trackOffer(source)
                }
            }
        }
    }

    /**
     * The type bound accepts only an Activity that is also an ActivityResultRegistryOwner and a
     * LifecycleOwner. A null activity throws IllegalArgumentException from requireNotNull before
     * the locator or tracker is touched.
     */
    @JvmStatic
    public fun <T> attachActivity(activity: T?): Unit where T : Activity, T : ActivityResultRegistryOwner, T : LifecycleOwner {
        requireNotNull(activity) { "activity is null" }
        // Runs before activityTracker is first read in this call, so the tracker is resolved after
        // the locator has the application.
        ServiceLocator.init(activity.application)
        (activityTracker as ActivityTrackerImpl).attach(activity)
    }

    /**
     * Writes the persisted PremiumStore flag and the in-memory isPremium state together inside a
     * lock on the storage object, so code that also locks it sees both change in one step. The
     * event is sent after the block because send suspends, and Kotlin rejects a suspension point
     * inside synchronized. offerwall true sends extra "Offerwall"; false sends null.
     */
    @JvmStatic
    public suspend fun disablePremium(offerwall: Boolean) {
        val manager = premium as PremiumManagerImpl
        val premiumStorage = manager.dependencies.storage as StorageImpl
        val extra = synchronized(premiumStorage) {
            PremiumStore.set(false)
            premiumStorage.isPremium.value = false
            if (offerwall) "Offerwall" else null
        }
        manager.dependencies.eventTracker.send(name = "premium_disabled", extra = extra)
    }

    /**
     * Overload without JvmStatic that delegates with offerwall = false.
     */
    public suspend fun disablePremium() {
        disablePremium(false)
    }

    /**
     * Same as enablePremium(offerwall = false); the premium_enabled event then carries no extra.
     */
    @JvmStatic
    public suspend fun enablePremium() {
        enablePremium(offerwall = false)
    }

    /**
     * Mirror of disablePremium: sets both flags to true under the same storage lock, then sends
     * premium_enabled outside it.
     */
    @JvmStatic
    public suspend fun enablePremium(offerwall: Boolean) {
        val manager = premium as PremiumManagerImpl
        val premiumStorage = manager.dependencies.storage as StorageImpl
        val extra = synchronized(premiumStorage) {
            PremiumStore.set(true)
            premiumStorage.isPremium.value = true
            if (offerwall) "Offerwall" else null
        }
        manager.dependencies.eventTracker.send(name = "premium_enabled", extra = extra)
    }

    /**
     * Completes the result held by the offline ad purchase manager with success, so whatever
     * awaits that result resumes with this value. It reaches the manager through AdManagerImpl and
     * AdFullscreenManagerImpl dependencies.
     */
    @JvmStatic
    public fun finishOfflineAdPurchase(success: Boolean) {
        val fullscreenManager = (adManager as AdManagerImpl).dependencies.adFullscreenManager as AdFullscreenManagerImpl
        (fullscreenManager.dependencies.offlineAdPurchaseManager as OfflineAdPurchaseManagerImpl).result.complete(success)
    }

    /**
     * Status is Ready only when AttributionHolder already has attribution, otherwise InProgress;
     * missing campaign or creative become "" through orEmpty. Each call also sends an
     * sk_attribution_data event, so polling this repeatedly sends one event per poll.
     */
    @JvmStatic
    public fun getAttributionData(): SayKitAttributionData {
        val attribution = AttributionHolder.getAttribution()
        return SayKitAttributionData(
            status = if (attribution != null) SayKitAttributionStatus.Ready else SayKitAttributionStatus.InProgress,
            campaign = attribution?.getCampaign().orEmpty,
            creative = attribution?.getCreative().orEmpty,
        ).also {
            // The event payload holds the same three fields as the returned object; with no
            // attribution it carries InProgress's text and two empty strings.
            val json = JsonObject()
            json.addProperty("status", it.status.text)
            json.addProperty("campaign", it.campaign)
            json.addProperty("creative", it.creative)
            event.send(name = "sk_attribution_data", extra = json.toString())
        }
    }

    /**
     * Returns -1 when the ad manager is not ready; otherwise the banner view's heightPx, the value
     * checkReady was asked about under the "bannerHeightPx" label.
     */
    @JvmStatic
    public fun getBackgroundBannerSize(): Int {
        val manager = adManager as AdManagerImpl
        if (manager.checkReady("bannerHeightPx")) {
            val bannerManager = manager.dependencies.adBannerManager as AdBannerManagerImpl
            return (bannerManager.dependencies.bannerAdView as BannerAdView).heightPx()
        }
        return -1
    }

    /**
     * These four banner getters return the banner manager's own flows directly, so collectors see
     * its emissions; nothing is buffered or filtered here. They skip checkReady, so the flow can
     * be collected before ads are ready.
     */
    @JvmStatic
    public fun getBannerDisplayedFlow(): Flow<SayKitAdDisplayedData> {
        return ((adManager as AdManagerImpl).dependencies.adBannerManager as AdBannerManagerImpl).displayedFlow
    }

    @JvmStatic
    public fun getBannerFirstRenderFlow(): Flow<Unit> {
        return ((adManager as AdManagerImpl).dependencies.adBannerManager as AdBannerManagerImpl).firstRenderFlow
    }

    @JvmStatic
    public fun getBannerRevenuePaidFlow(): Flow<SayKitAdRevenuePaidData> {
        return ((adManager as AdManagerImpl).dependencies.adBannerManager as AdBannerManagerImpl).revenuePaidFlow
    }

    @JvmStatic
    public fun getBannerShownFlow(): Flow<SayKitAdShownData> {
        return ((adManager as AdManagerImpl).dependencies.adBannerManager as AdBannerManagerImpl).shownFlow
    }

    /**
     * Returns an empty SayKitInPlayAd when the ad manager is not ready or no ad is loaded.
     * Otherwise it takes the first entry of loadedAds, uses info.revenue and falls back to
     * estimatedRevenue only when revenue is null, and reports inPlayManager.isNew, which
     * showInPlay clears.
     */
    @JvmStatic
    public fun getBestLoadedInPlayAd(): SayKitInPlayAd {
        val manager = adManager as AdManagerImpl
        if (manager.checkReady("getBestLoadedAd")) {
            val inPlayManager = manager.dependencies.adInPlayManager as AdInPlayManagerImpl
            // firstOrNull makes an empty loadedAds list yield null instead of throwing, which the
            // null check below turns into the empty result.
            val loadedAd = (inPlayManager.dependencies.inPlayAdController as InPlayAdControllerImpl).loadedAds.value.firstOrNull()
            val ad = if (loadedAd != null) (loadedAd as LoadedAdImpl).data else null
            if (ad == null) {
                return SayKitInPlayAd()
            }
            val info = ad.info
            return SayKitInPlayAd(info.revenue ?: info.estimatedRevenue, inPlayManager.isNew.get(), AdInfoMapper.map(ad))
        }
        return SayKitInPlayAd()
    }

    /**
     * Reads the language manager's current state value, the state that overrideLanguage targets,
     * unlike getSystemLanguage.
     */
    @JvmStatic
    public fun getCurrentLanguage(): String {
        return (languageManager as LanguageManagerImpl).state.currentLanguage.value
    }

    /**
     * Delegates to MemoryInfoImpl.getFreeMemory; the unit is whatever that method returns.
     */
    @JvmStatic
    public fun getFreeMemory(): Int {
        return (memoryInfo as MemoryInfoImpl).getFreeMemory()
    }

    /**
     * Reading remoteConfigManager inside let makes its delegate resolve before the static
     * RemoteConfigStorage.config is read; the value itself comes from the static storage.
     */
    @JvmStatic
    public fun getGameSettingsJson(): String {
        return remoteConfigManager.let { RemoteConfigStorage.config.gameSettingsJson }
    }

    /**
     * Reports false until initialization is Done, so a caller cannot tell "not yet initialized"
     * from a false consent status.
     */
    @JvmStatic
    public fun getGdprStatus(): Boolean {
        return if (initState != SayKitInitState.Done) false else (consentManager as ConsentManagerImpl).getGdprStatus()
    }

    /**
     * Reads InitializerImpl.state on every access; several methods here compare it with
     * SayKitInitState.Done before acting.
     */
    @JvmStatic
    public val initState: SayKitInitState
        get() = (initializer as InitializerImpl).state

    /**
     * Interstitial flows come from the fullscreen manager, which also owns the rewarded flows
     * below; like the banner getters they do not check readiness.
     */
    @JvmStatic
    public fun getInterstitialDisplayedFlow(): Flow<SayKitAdDisplayedData> {
        return ((adManager as AdManagerImpl).dependencies.adFullscreenManager as AdFullscreenManagerImpl).interstitialDisplayedFlow
    }

    @JvmStatic
    public fun getInterstitialRevenuePaidFlow(): Flow<SayKitAdRevenuePaidData> {
        return ((adManager as AdManagerImpl).dependencies.adFullscreenManager as AdFullscreenManagerImpl).interstitialRevenuePaidFlow
    }

    @JvmStatic
    public fun getInterstitialShownFlow(): Flow<SayKitAdShownData> {
        return ((adManager as AdManagerImpl).dependencies.adFullscreenManager as AdFullscreenManagerImpl).interstitialShownFlow
    }

    /**
     * A null key becomes "" through orEmpty; up to five optional values are passed on unchanged to
     * LocalizationImpl.get for substitution.
     */
    @JvmStatic
    public fun getLocalization(
        key: String?,
        val1: String? = null,
        val2: String? = null,
        val3: String? = null,
        val4: String? = null,
        val5: String? = null,
    ): SayKitLocalization {
        return (localization as LocalizationImpl).get(
            key.orEmpty,
            val1,
            val2,
            val3,
            val4,
            val5,
        )
    }

    /**
     * Returns the localization paths flow as is.
     */
    @JvmStatic
    public fun getLocalizationPaths(): Flow<Set<String>> {
        return (localization as LocalizationImpl).paths
    }

    /**
     * Returns "" while NotificationTokenHolder has no token, so callers test for an empty string,
     * not null.
     */
    @JvmStatic
    public fun getNotificationToken(): String {
        return NotificationTokenHolder.token ?: ""
    }

    /**
     * refresh and the read of total run under the timer's own lock, the same lock the level
     * methods take, so the total cannot change between them. inWholeSeconds truncates: 125.9
     * seconds reports 125.
     */
    @JvmStatic
    public fun getPlayingTime(): Int {
        val timer = playingTimer as PlayingTimerImpl
        val total = synchronized(timer) {
            timer.refresh()
            timer.total
        }
        return total.inWholeSeconds.toInt()
    }

    /**
     * Returns the premium state flow; enablePremium and disablePremium change the same state
     * through the storage flag.
     */
    @JvmStatic
    public fun getPremiums(): StateFlow<Boolean> {
        return (premium as PremiumManagerImpl).state
    }

    /**
     * Returns the set held by LocalizationImpl.
     */
    @JvmStatic
    public fun getPrioritizedLanguages(): Set<String> {
        return (localization as LocalizationImpl).prioritizedLanguages
    }

    /**
     * Chooses the "-cn" path segment when the tracked language equals Locale.CHINA's language
     * code, zh, and the default segment for every other language; the URL is built with OkHttp's
     * HttpUrl.Builder over https.
     */
    @JvmStatic
    public fun getPrivacyPolicyLink(): String {
        val language = ((userTracker as UserTrackerImpl).dependencies.languageManager as LanguageManagerImpl).state.language
        return if (language == Locale.CHINA.language)
            HttpUrl.Builder().scheme("https").host("studio.example").addPathSegment("privacy-policy-cn").build().toString()
        else
            HttpUrl.Builder().scheme("https").host("studio.example").addPathSegment("privacy-policy").build().toString()
    }

    /**
     * True once either rate-app popup method has run, since both set this status before returning
     * true.
     */
    @JvmStatic
    public fun getRateAppStatus(): Boolean {
        return (rateApp as RateAppImpl).status.value
    }

    /**
     * The path is derived from the app files directory and the current version name, so each app
     * version maps to its own config file path. remoteConfigManager is touched first so its
     * delegate resolves before RemoteConfigStorage is used.
     */
    @JvmStatic
    public fun getRemoteConfigPath(): String {
        return remoteConfigManager.let {
            RemoteConfigStorage.getConfigFile(
                (ServiceLocator.appDirectories.value as AppDirectoriesImpl).filesDir,
                appInfo.version.name,
            ).absolutePath
        }
    }

    /**
     * Returns -1 until initialization is Done; afterwards the runtime section's timestamp from the
     * static config.
     */
    @JvmStatic
    public fun getRequestConfigTimestamp(): Int {
        if (initState != SayKitInitState.Done) {
            return -1
        }
        return remoteConfigManager.let { RemoteConfigStorage.config.runtime.timestamp }
    }

    /**
     * Rewarded counterparts of the interstitial flows, taken from the same fullscreen manager.
     */
    @JvmStatic
    public fun getRewardedDisplayedFlow(): Flow<SayKitAdDisplayedData> {
        return ((adManager as AdManagerImpl).dependencies.adFullscreenManager as AdFullscreenManagerImpl).rewardedDisplayedFlow
    }

    @JvmStatic
    public fun getRewardedRevenuePaidFlow(): Flow<SayKitAdRevenuePaidData> {
        return ((adManager as AdManagerImpl).dependencies.adFullscreenManager as AdFullscreenManagerImpl).rewardedRevenuePaidFlow
    }

    @JvmStatic
    public fun getRewardedShownFlow(): Flow<SayKitAdShownData> {
        return ((adManager as AdManagerImpl).dependencies.adFullscreenManager as AdFullscreenManagerImpl).rewardedShownFlow
    }

    /**
     * Delegates to SessionIdProviderImpl.getId.
     */
    @JvmStatic
    public fun getSessionId(): String {
        return (sessionIdProvider as SessionIdProviderImpl).getId()
    }

    /**
     * Read from the runtime section of the static remote config without any init-state check.
     */
    @JvmStatic
    public fun getStartInterstitialTimeout(): Int {
        return remoteConfigManager.let { RemoteConfigStorage.config.runtime.interstitial_start_timeout }
    }

    /**
     * Takes the device language from the system language provider's state, whereas
     * getCurrentLanguage reads the language manager's own state, which overrideLanguage targets.
     */
    @JvmStatic
    public fun getSystemLanguage(): String {
        val languageProvider = (languageManager as LanguageManagerImpl).dependencies.systemLanguageProvider as SystemLanguageProviderImpl
        return languageProvider.getState().currentLanguage.value
    }

    /**
     * Divides the RAM provider's total by 1048576 (2^20) with integer division, so a total of
     * 4294967296 gives 4096.
     */
    @JvmStatic
    public fun getTotalMemory(): Int {
        return ((memoryInfo as MemoryInfoImpl).dependencies.ramInfoProvider.info.total / 1048576L).toInt()
    }

    /**
     * Only one branch runs, in priority order: notification flag, recognised deep link, any other
     * data URI, then the support-shortcut extra. An intent with none of these is ignored.
     */
    @JvmStatic
    public fun handleActivityIntent(intent: Intent, isActivityStarting: Boolean) {
        // A local function rather than a value, so isPending is evaluated inside the launched
        // coroutine when it runs, not when the intent arrives.
        fun isPending(): Boolean = initState != SayKitInitState.Done

        val isNotification = intent.getBooleanExtra("saykit.notification", false)
        val data = intent.data
        // Host saypay maps to SayPayDeepLink; host webshop maps by the state query parameter,
        // login or purchase. A webshop URI with any other state, or any other host, yields null
        // and so falls through to the offerwall branch, because data is still non-null.
        val deepLinkData: DeepLink? = if (data != null) {
            when (data.host) {
                "saypay" -> SayPayDeepLink(DeepLinkParams.from(data))
                "webshop" -> when (data.getQueryParameter("state")) {
                    "login" -> WebShopLoginDeepLink(DeepLinkParams.from(data))
                    "purchase" -> WebShopPurchaseDeepLink(DeepLinkParams.from(data))
                    else -> null
                }
                else -> null
            }
        } else {
            null
        }
        // The notification flag wins even when the intent also carries a data URI.
        if (isNotification) {
            coroutineScopeLogic.launch {
                notificationCenter.handleIntent(isActivityStarting, intent, isPending())
            }
        } else if (deepLinkData != null) {
            (deepLinkHandler as DeepLinkHandlerImpl).handle(data, deepLinkData)
        } else if (data != null) {
            // Any data URI not matched above goes to the offerwall manager.
            coroutineScopeLogic.launch { offerwallManager.handleDeepLink(data) }
        } else if (intent.getBooleanExtra("saykit.shortcut.support", false)) {
            // The support shortcut runs on the shortcut's own coroutineScopeLogic from its
            // dependencies, not on SayKit's scope.
            val shortcut = ServiceLocator.dependencies.value.supportShortcut.value as SupportShortcutImpl
            // Captured before launch, so a later change to supportPageOpenedCallback does not
            // affect this open.
            val callback = supportPageOpenedCallback
            shortcut.dependencies.coroutineScopeLogic.launch { shortcut.open(callback) }
        }
    }

    /**
     * Forwards the action code only when the ad manager is ready; otherwise the action is dropped
     * without feedback. Its meaning is decided by
     * RewardInsteadInterstitialManagerImpl.handleAction.
     */
    @JvmStatic
    public fun handleRewardInsteadInterstitialAction(action: Int) {
        val manager = adManager as AdManagerImpl
        if (manager.checkReady("handleRewardInsteadInterstitialAction")) {
            (manager.dependencies.rewardInsteadInterstitialManager as RewardInsteadInterstitialManagerImpl).handleAction(action)
        }
    }

    /**
     * A null key is checked as "", matching how getLocalization treats it.
     */
    @JvmStatic
    public fun hasLocalization(key: String?): Boolean {
        return (localization as LocalizationImpl).has(key.orEmpty)
    }

    /**
     * Runs on the main context with NonCancellable, so hideBanner runs to completion even if the
     * calling coroutine is cancelled meanwhile.
     */
    @JvmStatic
    public suspend fun hideBanner() {
        withContext((coroutineContexts as CoroutineContextsImpl).main.value + NonCancellable) {
            adManager.hideBanner()
        }
    }

    /**
     * Does nothing unless the ad manager is ready and the controller is initialized; showInPlay
     * makes it visible again.
     */
    @JvmStatic
    public fun hideInPlay() {
        val manager = adManager as AdManagerImpl
        if (manager.checkReady("hideInPlay")) {
            val controller = (manager.dependencies.adInPlayManager as AdInPlayManagerImpl).dependencies.inPlayAdController as InPlayAdControllerImpl
            if (controller.isInitialized) {
                controller.isVisible.value = false
            }
        }
    }

    /**
     * A null config throws IllegalArgumentException on the calling thread; everything else runs in
     * a launched coroutine, so the method returns before initialization finishes. Callers can
     * watch initState or the state callback set through Callbacks.
     */
    @JvmStatic
    public fun initIfNeeded(config: SayKitConfig?, environmentParams: String? = null, rawConfigJson: String? = null) {
        requireNotNull(config) { "config is null" }
        coroutineScopeLogic.launch {
            initializer.initIfNeeded(config, environmentParams, rawConfigJson)
        }
    }

    /**
     * Both providers capture window parameters from the same activity; a null activity throws
     * before either is touched.
     */
    @JvmStatic
    public fun initSharedModule(activity: Activity?) {
        requireNotNull(activity) { "activity is null" }
        ServiceLocator.dependencies.value.shared.screenInfoProvider.captureWindowParameters(activity)
        ServiceLocator.dependencies.value.shared.gpuInfoProvider.captureWindowParameters(activity)
    }

    /**
     * True when either premium or remove-ads state is true.
     */
    @JvmStatic
    public fun isAdsDisabled(): Boolean {
        return (premium as PremiumManagerImpl).state.value || (removeAds as RemoveAdsImpl).state.value
    }

    /**
     * Reading facebook resolves the manager's delegate first; the answer itself comes from the
     * static FacebookSdk.isInitialized.
     */
    @JvmStatic
    public fun isFacebookSdkInitialized(): Boolean {
        return facebook.let { FacebookSdk.isInitialized() }
    }

    /**
     * True only after init is Done and when all three hold: remote config has been received, the
     * GDPR config is published, and its gdprTimestamp is above zero. A published config whose
     * timestamp is 0 still returns false.
     */
    @JvmStatic
    public fun isGdprApplicable(): Boolean {
        if (initState == SayKitInitState.Done) {
            val consent = consentManager as ConsentManagerImpl
            if (consent.dependencies.remoteConfigManager.let { RemoteConfigStorage.isConfigReceived } &&
                consent.gdprConfig().published &&
                consent.gdprConfig().gdprTimestamp > 0
            ) {
                return true
            }
        }
        return false
    }

    /**
     * True when the ad manager is ready and the controller's loadedAds list is non-empty;
     * getBestLoadedInPlayAd reads the same list.
     */
    @JvmStatic
    public fun isInPlayAvailable(): Boolean {
        val manager = adManager as AdManagerImpl
        if (manager.checkReady("isInPlayAdAvailable")) {
            val controller = (manager.dependencies.adInPlayManager as AdInPlayManagerImpl).dependencies.inPlayAdController as InPlayAdControllerImpl
            return !controller.loadedAds.value.isEmpty()
        }
        return false
    }

    /**
     * Uses a zero countdown. The debug-menu flag is checked before checkReady, so with
     * interstitials disabled the method logs that and returns false without asking for readiness.
     */
    @JvmStatic
    public fun isInterstitialAvailable(place: String?): Boolean {
        val manager = adManager
        val countdown = Duration.ZERO
        val managerImpl = manager as AdManagerImpl
        if (!managerImpl.dependencies.debugMenu.adsFlags.value.isInterstitialEnabled) {
            (managerImpl.dependencies.logger as SayKitLogger).log("[AdManager][isInterstitialAvailable] Ignored: interstitial disabled in debug menu")
            return false
        }
        if (managerImpl.checkReady("isInterstitialAvailable")) {
            return (managerImpl.dependencies.adFullscreenManager as AdFullscreenManagerImpl).isInterstitialAvailable(place, countdown)
        }
        return false
    }

    /**
     * Same checks as the zero-countdown overload, passing the caller's countdown on to the
     * fullscreen manager.
     */
    @JvmStatic
    public fun isInterstitialAvailable(place: String?, countdown: Duration): Boolean {
        val manager = adManager as AdManagerImpl
        if (!manager.dependencies.debugMenu.adsFlags.value.isInterstitialEnabled) {
            (manager.dependencies.logger as SayKitLogger).log("[AdManager][isInterstitialAvailable] Ignored: interstitial disabled in debug menu")
            return false
        }
        if (manager.checkReady("isInterstitialAvailable")) {
            return (manager.dependencies.adFullscreenManager as AdFullscreenManagerImpl).isInterstitialAvailable(place, countdown)
        }
        return false
    }

    /**
     * Only AdAvailable returns true. On AdUnavailable the miss is tracked under a normalised place
     * name; a result that is neither returns false without tracking. The false passed to
     * getRewardedAvailability matches the second argument showRewarded passes to showRewarded.
     */
    @JvmStatic
    public fun isRewardedAvailable(place: String?): Boolean {
        val manager = adManager as AdManagerImpl
        if (!manager.dependencies.debugMenu.adsFlags.value.isRewardedEnabled) {
            (manager.dependencies.logger as SayKitLogger).log("[AdManager][isRewardedAvailable] Ignored: rewarded disabled in debug menu")
            return false
        }
        if (manager.checkReady("isRewardedAvailable")) {
            val fullscreenManager = manager.dependencies.adFullscreenManager as AdFullscreenManagerImpl
            val availability = fullscreenManager.getRewardedAvailability(place, false)
            if (availability is AdUnavailable) {
                val adType = AdType.Rewarded
                // Normalisation: null becomes "ad_rewarded_null", a blank string
                // "ad_rewarded_empty", anything else is trimmed, so "  shop " becomes "shop".
                val placeName = if (place == null) {
                    "ad_rewarded_null"
                } else {
                    val trimmed = place.trim()
                    if (trimmed.isEmpty()) "ad_rewarded_empty" else trimmed
                }
                fullscreenManager.trackUnavailable(adType, placeName)
            }
            return availability is AdAvailable
        }
        return false
    }

    /**
     * Checks only remote config, not whether an ad is loaded. The place name is normalised as in
     * isRewardedAvailable, and a place that findAdsPlace cannot find gives null, which is not a
     * DisabledAdsPlaceStatus, so an unknown place returns true.
     */
    @JvmStatic
    public fun isRewardedPlacementAvailable(place: String?): Boolean {
        val manager = adManager as AdManagerImpl
        if (!manager.dependencies.debugMenu.adsFlags.value.isRewardedEnabled) {
            (manager.dependencies.logger as SayKitLogger).log("[AdManager][isRewardedPlacementAvailable] Ignored: rewarded disabled in debug menu")
            return false
        }
        if (manager.checkReady("isRewardedPlacementAvailable")) {
            val config = (manager.dependencies.adFullscreenManager as AdFullscreenManagerImpl).dependencies.remoteConfigManager
                .let { RemoteConfigStorage.config }
            val placeName = if (place == null) {
                "ad_rewarded_null"
            } else {
                val trimmed = place.trim()
                if (trimmed.isEmpty()) "ad_rewarded_empty" else trimmed
            }
            val adsPlace = config.findAdsPlace(placeName)
            return adsPlace?.status !is DisabledAdsPlaceStatus
        }
        return false
    }

    /**
     * A null message is logged as "".
     */
    @JvmStatic
    public fun logCrashlytics(message: String?) {
        val text = message.orEmpty
        (ServiceLocator.crashlytics.value as CrashlyticsWrapper).firebaseCrashlytics.log(text)
    }

    /**
     * A null throwable is ignored; nothing is recorded.
     */
    @JvmStatic
    public fun logCrashlyticsException(throwable: Throwable?) {
        if (throwable != null) {
            (ServiceLocator.crashlytics.value as CrashlyticsWrapper).recordException(throwable)
        }
    }

    /**
     * A null name is passed on as ""; valueToSum and params are passed as given.
     */
    @JvmStatic
    public fun logFacebookEvent(name: String?, valueToSum: Float = 0.0f, params: Bundle? = null) {
        FacebookEvents.log(
            name.orEmpty,
            valueToSum,
            params,
        )
    }

    /**
     * A null name becomes "". A nonzero valueToSum is written as the float "value" into the
     * bundle; when the caller supplied params, that is the caller's own Bundle, which keeps the
     * added key. A zero valueToSum adds nothing.
     */
    @JvmStatic
    public fun logFirebaseEvent(name: String?, valueToSum: Float = 0.0f, params: Bundle? = null) {
        val eventName = name.orEmpty
        val bundle = params ?: Bundle()
        if (valueToSum != 0.0f) {
            bundle.putFloat("value", valueToSum)
        }
        (ServiceLocator.firebaseAnalytics.value as FirebaseAnalyticsWrapper).firebaseAnalytics.logEvent(eventName, bundle)
    }

    /**
     * The request id is generated and returned immediately, before the page opens in the launched
     * coroutine; the same id goes to page.open, so the caller can match it with later callback
     * activity.
     */
    @JvmStatic
    public fun openSupportPage(extra: String? = null): String {
        val page = supportPage as SupportPageImpl
        val callback = supportPageOpenedCallback
        val requestId = page.dependencies.uuidGenerator.generate()
        page.dependencies.coroutineScopeLogic.launch { page.open(callback, requestId, extra) }
        return requestId
    }

    /**
     * Null or blank input returns false without calling the manager; other input is trimmed first,
     * so " fr " is passed as "fr", and the manager's result is returned.
     */
    @JvmStatic
    public fun overrideLanguage(language: String?): Boolean {
        return language.trimOrNullIfBlank?.let { (languageManager as LanguageManagerImpl).overrideLanguage(it) } ?: false
    }

    /**
     * Fire-and-forget; the migration runs in a coroutine after this call returns.
     */
    @JvmStatic
    public fun requestConfigMigration(sourceVersion: String?) {
        coroutineScopeLogic.launch {
            remoteConfigManager.migrate(sourceVersion)
        }
    }

    /**
     * The server answer reaches the caller only through callback; this call returns at once.
     */
    @JvmStatic
    public fun requestLiveServer(name: String?, json: String?, callback: SayKitRequestLiveServerCallback?) {
        coroutineScopeLogic.launch {
            liveRequestsManager.request(name, json, callback)
        }
    }

    /**
     * The token arrives later; it can be read with getNotificationToken or received through the
     * token callback in Callbacks.
     */
    @JvmStatic
    public fun requestNotificationToken() {
        coroutineScopeLogic.launch {
            notificationCenter.requestToken()
        }
    }

    /**
     * Synchronous: returns requestRuntime's answer for a non-forced request; the refreshed config
     * itself arrives later.
     */
    @JvmStatic
    public fun requestRemoteConfigUpdate(): Boolean {
        return (remoteConfigManager as RemoteConfigManagerImpl).requestRuntime(isForce = false)
    }

    /**
     * Before init is Done the call is ignored with no feedback; after it, revocation runs in a
     * launched coroutine.
     */
    @JvmStatic
    public fun revokeGdprConsent() {
        if (initState == SayKitInitState.Done) {
            coroutineScopeLogic.launch {
                consentManager.revoke()
            }
        }
    }

    /**
     * Null key or value become "" before being set as a custom key.
     */
    @JvmStatic
    public fun setCrashlyticsParam(key: String?, value: String? = null) {
        val paramKey = key.orEmpty
        val paramValue = value.orEmpty
        (ServiceLocator.crashlytics.value as CrashlyticsWrapper).firebaseCrashlytics.setCustomKey(paramKey, paramValue)
    }

    /**
     * Fire-and-forget; separate setters each launch their own coroutine, so their relative order
     * rests on coroutineScopeLogic's dispatcher.
     */
    @JvmStatic
    public fun setExperimentDeviceId(value: String?) {
        coroutineScopeLogic.launch {
            experimentDeviceId.set(value)
        }
    }

    /**
     * Synchronous, unlike the neighbouring setters: the value is set before the call returns.
     */
    @JvmStatic
    public fun setExternalData(key: String?, value: String?) {
        (externalData as ExternalDataImpl).set(key, value)
    }

    /**
     * Launched like setExperimentDeviceId; the value is stored once the coroutine runs.
     */
    @JvmStatic
    public fun setFirebaseUID(value: String?) {
        coroutineScopeLogic.launch {
            firebaseUID.set(value)
        }
    }

    /**
     * Null key or value become "" before being set as a user property.
     */
    @JvmStatic
    public fun setFirebaseUserProperty(key: String?, value: String? = null) {
        val propertyKey = key.orEmpty
        val propertyValue = value.orEmpty
        (ServiceLocator.firebaseAnalytics.value as FirebaseAnalyticsWrapper).firebaseAnalytics.setUserProperty(propertyKey, propertyValue)
    }

    /**
     * A null context is ignored, leaving the previous context in place.
     */
    @JvmStatic
    public fun setGameContext(context: String?) {
        context?.let { (gameContext as GameContextImpl).set(context) }
    }

    @JvmStatic
    public fun setPlayerId(value: String?) {
        // Launched on coroutineScopeLogic; the value is stored once the coroutine runs.
        coroutineScopeLogic.launch {
            playerId.set(value)
        }
    }

    /**
     * Both ids are passed together in one launched call.
     */
    @JvmStatic
    public fun setRealmParams(masterId: String?, progressId: String?) {
        coroutineScopeLogic.launch {
            realmParams.set(masterId, progressId)
        }
    }

    /**
     * Counterpart of hideBanner on the same main context with NonCancellable.
     */
    @JvmStatic
    public suspend fun showBanner() {
        withContext((coroutineContexts as CoroutineContextsImpl).main.value + NonCancellable) {
            adManager.showBanner()
        }
    }

    /**
     * Returns false once the rate-app status is already true, so only the first of this and
     * showRateAppPopup takes effect. Otherwise it marks the popup shown in storage, sets the
     * status and sends rate_app with value = rate and extra "custom"; unlike showRateAppPopup it
     * launches no review flow.
     */
    @JvmStatic
    public fun showCustomRateAppPopup(rate: Int = 0): Boolean {
        val popup = rateApp as RateAppImpl
        if (popup.status.value) {
            return false
        }
        (popup.dependencies.storage as StorageImpl).markRateAppShown()
        popup.status.value = true
        popup.dependencies.eventTracker.send(name = "rate_app", value = rate, extra = "custom")
        return true
    }

    /**
     * Returns false when ads are not ready, premium or remove-ads is active, the controller is not
     * initialized, or layout rejects the rectangle. isNew is cleared before the initialized and
     * layout checks, so a show that fails at those steps still marks the ad as not new.
     */
    @JvmStatic
    public fun showInPlay(x: Int, y: Int, width: Int, height: Int): Boolean {
        val manager = adManager as AdManagerImpl
        if (manager.checkReady("showInPlay")) {
            val inPlayManager = manager.dependencies.adInPlayManager as AdInPlayManagerImpl
            if (!(inPlayManager.dependencies.premiumManager as PremiumManagerImpl).state.value &&
                !(inPlayManager.dependencies.removeAds as RemoveAdsImpl).state.value
            ) {
                inPlayManager.isNew.set(false)
                val controller = inPlayManager.dependencies.inPlayAdController as InPlayAdControllerImpl
                if (!controller.isInitialized) {
                    return false
                }
                if (!controller.layout(x, y, width, height)) {
                    return false
                }
                controller.isVisible.value = true
                return true
            }
        }
        return false
    }

    /**
     * Uses a zero countdown and calls AdManagerImpl.showInterstitial directly; unlike
     * showRewarded, no debug-menu flag or checkReady is tested here.
     */
    @JvmStatic
    public fun showInterstitial(place: String?, callback: SayKitInterstitialClosedCallback? = null): Boolean {
        val manager = adManager
        val countdown = Duration.ZERO
        return (manager as AdManagerImpl).showInterstitial(place, countdown, callback)
    }

    /**
     * Same route as the overload above, with the caller's countdown.
     */
    @JvmStatic
    public fun showInterstitial(place: String?, countdown: Duration, callback: SayKitInterstitialClosedCallback? = null): Boolean {
        return (adManager as AdManagerImpl).showInterstitial(place, countdown, callback)
    }

    /**
     * Switches to the main context but without NonCancellable, so cancelling the caller can
     * interrupt the show.
     */
    @JvmStatic
    public suspend fun showOfferwall(placement: String?) {
        withContext((coroutineContexts as CoroutineContextsImpl).main.value) {
            offerwallManager.show(placement)
        }
    }

    /**
     * Same as the overload above, also passing noAds.
     */
    @JvmStatic
    public suspend fun showOfferwall(placement: String?, noAds: Boolean) {
        withContext((coroutineContexts as CoroutineContextsImpl).main.value) {
            offerwallManager.show(placement, noAds)
        }
    }

    /**
     * Same one-time guard and bookkeeping as showCustomRateAppPopup, but sends rate_app with no
     * value or extra and then launches the review flow on the popup's own scope. The status is set
     * before the review runs, so a second call during the review returns false.
     */
    @JvmStatic
    public fun showRateAppPopup(): Boolean {
        val popup = rateApp as RateAppImpl
        if (popup.status.value) {
            return false
        }
        (popup.dependencies.storage as StorageImpl).markRateAppShown()
        popup.status.value = true
        popup.dependencies.eventTracker.send(name = "rate_app")
        popup.dependencies.coroutineScopeLogic.launch { popup.showReview() }
        return true
    }

    /**
     * Forwards to RewardInsteadInterstitialManagerImpl.show only when ready; otherwise returns
     * false and neither callback is invoked from here.
     */
    @JvmStatic
    public fun showRewardInsteadInterstitial(
        place: String?,
        countdown: Duration,
        fromInterstitial: Boolean = false,
        interstitialCallback: SayKitInterstitialClosedCallback? = null,
        rewardedCallback: SayKitRewardedClosedCallback? = null
    ): Boolean {
        val manager = adManager as AdManagerImpl
        if (manager.checkReady("showRewardInsteadInterstitial")) {
            return (manager.dependencies.rewardInsteadInterstitialManager as RewardInsteadInterstitialManagerImpl)
                .show(place, countdown, fromInterstitial, interstitialCallback, rewardedCallback)
        }
        return false
    }

    /**
     * Checks the debug-menu rewarded flag, then readiness, before calling showRewarded with both
     * boolean flags false and null as the last argument.
     */
    @JvmStatic
    public fun showRewarded(place: String?, callback: SayKitRewardedClosedCallback? = null): Boolean {
        val manager = adManager as AdManagerImpl
        if (!manager.dependencies.debugMenu.adsFlags.value.isRewardedEnabled) {
            (manager.dependencies.logger as SayKitLogger).log("[AdManager][showRewarded] Ignored: rewarded disabled in debug menu")
            return false
        }
        if (manager.checkReady("showRewarded")) {
            return (manager.dependencies.adFullscreenManager as AdFullscreenManagerImpl).showRewarded(place, false, false, callback, null)
        }
        return false
    }

    /**
     * param1 is the time from the app load timer's startTime to now in whole milliseconds,
     * truncated to Int, and param2 the stored session count. Each call reports again, measured
     * from the same startTime.
     */
    @JvmStatic
    public fun trackApplicationLoaded() {
        val appLoadTimer = ServiceLocator.appLoadTimer.value as AppLoadTimerImpl
        Analytics.track(
            name = "app_loaded",
            param1 = appLoadTimer.dependencies.timeDiffer.getDiff(appLoadTimer.startTime).inWholeMilliseconds.toInt(),
            param2 = (storage as StorageImpl).sessionCount,
        )
    }

    /**
     * Fire-and-forget; the memory sample is taken when the coroutine runs, not at call time.
     */
    @JvmStatic
    public fun trackAvailableMemory() {
        coroutineScopeLogic.launch {
            memoryTracker.trackAvailable()
        }
    }

    /**
     * Blank params or tag become null through trimOrNullIfBlank.
     */
    @JvmStatic
    public fun trackChunkCompleted(params: String? = null, tag: String? = null) {
        (chunk as LevelTrackerImpl).completed(params.trimOrNullIfBlank, tag.trimOrNullIfBlank)
    }

    /**
     * A non-null map is serialised with the tracker's Gson using a Map<String, Any?> type token,
     * so an empty map gives "{}"; a null map stays null. The tag is trimmed as in the string
     * overload.
     */
    @JvmStatic
    public fun trackChunkCompleted(params: Map<String, Any?>? = null, tag: String? = null) {
        val tracker = chunk as LevelTrackerImpl
        val trimmedTag = tag.trimOrNullIfBlank
        val json = if (params != null) {
            val converter = tracker.dependencies.jsonConverter as JsonConverterImpl
            converter.dependencies.gson.toJson(params, object : TypeToken<Map<String, Any?>>() {}.type)
        } else {
            null
        }
        tracker.completed(
            params = json,
            tag = trimmedTag,
        )
    }

    /**
     * Every string argument is trimmed to null when blank; number is passed unchanged.
     */
    @JvmStatic
    public fun trackChunkContinued(name: String?, number: Int, params: String? = null, tag: String? = null) {
        (chunk as LevelTrackerImpl).continued(
            name = name.trimOrNullIfBlank,
            number = number,
            params = params.trimOrNullIfBlank,
            tag = tag.trimOrNullIfBlank,
        )
    }

    /**
     * Serialises params the same way as the map overload of trackChunkCompleted.
     */
    @JvmStatic
    public fun trackChunkContinued(name: String?, number: Int, params: Map<String, Any?>? = null, tag: String? = null) {
        val tracker = chunk as LevelTrackerImpl
        val trimmedName = name.trimOrNullIfBlank
        val trimmedTag = tag.trimOrNullIfBlank
        val json = if (params != null) {
            val converter = tracker.dependencies.jsonConverter as JsonConverterImpl
            converter.dependencies.gson.toJson(params, object : TypeToken<Map<String, Any?>>() {}.type)
        } else {
            null
        }
        tracker.continued(
            name = trimmedName,
            number = number,
            params = json,
            tag = trimmedTag,
        )
    }

    /**
     * Same trimming as trackChunkCompleted's string overload.
     */
    @JvmStatic
    public fun trackChunkFailed(params: String? = null, tag: String? = null) {
        (chunk as LevelTrackerImpl).failed(
            params = params.trimOrNullIfBlank,
            tag = tag.trimOrNullIfBlank,
        )
    }

    /**
     * Map form of trackChunkFailed, serialising params as the other map overloads do.
     */
    @JvmStatic
    public fun trackChunkFailed(params: Map<String, Any?>? = null, tag: String? = null) {
        val tracker = chunk as LevelTrackerImpl
        val trimmedTag = tag.trimOrNullIfBlank
        val json = if (params != null) {
            val converter = tracker.dependencies.jsonConverter as JsonConverterImpl
            converter.dependencies.gson.toJson(params, object : TypeToken<Map<String, Any?>>() {}.type)
        } else {
            null
        }
        tracker.failed(
            params = json,
            tag = trimmedTag,
        )
    }

    /**
     * Same argument handling as trackChunkContinued's string overload.
     */
    @JvmStatic
    public fun trackChunkPaused(name: String?, number: Int, params: String? = null, tag: String? = null) {
        (chunk as LevelTrackerImpl).paused(
            name = name.trimOrNullIfBlank,
            number = number,
            params = params.trimOrNullIfBlank,
            tag = tag.trimOrNullIfBlank,
        )
    }

    /**
     * Map form of trackChunkPaused.
     */
    @JvmStatic
    public fun trackChunkPaused(name: String?, number: Int, params: Map<String, Any?>? = null, tag: String? = null) {
        val tracker = chunk as LevelTrackerImpl
        val trimmedName = name.trimOrNullIfBlank
        val trimmedTag = tag.trimOrNullIfBlank
        val json = if (params != null) {
            val converter = tracker.dependencies.jsonConverter as JsonConverterImpl
            converter.dependencies.gson.toJson(params, object : TypeToken<Map<String, Any?>>() {}.type)
        } else {
            null
        }
        tracker.paused(
            name = trimmedName,
            number = number,
            params = json,
            tag = trimmedTag,
        )
    }

    /**
     * Same argument handling as the other string overloads.
     */
    @JvmStatic
    public fun trackChunkStarted(name: String?, number: Int, params: String? = null, tag: String? = null) {
        (chunk as LevelTrackerImpl).started(
            name = name.trimOrNullIfBlank,
            number = number,
            params = params.trimOrNullIfBlank,
            tag = tag.trimOrNullIfBlank,
        )
    }

    /**
     * Map form of trackChunkStarted.
     */
    @JvmStatic
    public fun trackChunkStarted(name: String?, number: Int, params: Map<String, Any?>? = null, tag: String? = null) {
        val tracker = chunk as LevelTrackerImpl
        val trimmedName = name.trimOrNullIfBlank
        val trimmedTag = tag.trimOrNullIfBlank
        val json = if (params != null) {
            val converter = tracker.dependencies.jsonConverter as JsonConverterImpl
            converter.dependencies.gson.toJson(params, object : TypeToken<Map<String, Any?>>() {}.type)
        } else {
            null
        }
        tracker.started(
            name = trimmedName,
            number = number,
            params = json,
            tag = trimmedTag,
        )
    }

    /**
     * Passes the arguments straight to UiTracker.trackClick.
     */
    @JvmStatic
    public fun trackClick(screen: String?, element: String?, param1: Int) {
        UiTracker.trackClick(screen, element, param1)
    }

    /**
     * Unlike most trackers here, no argument is trimmed or defaulted; nulls reach event.track as
     * given.
     */
    @JvmStatic
    public fun trackEvent(
        name: String?,
        param1: Long = 0,
        param2: Long = 0,
        param3: Long = 0,
        extra1: String? = null,
        extra2: String? = null,
        tag: String? = null,
    ) {
        event.track(
            name = name,
            param1 = param1,
            param2 = param2,
            param3 = param3,
            extra1 = extra1,
            extra2 = extra2,
            tag = tag,
        )
    }

    /**
     * Blank place or extra are turned into null; amount and total go through unchanged.
     */
    @JvmStatic
    public fun trackHardIncome(amount: Long, total: Long, place: String? = null, extra: String? = null) {
        (economyTracker as EconomyTrackerImpl).hardIncome(amount, total, place.trimOrNullIfBlank, extra.trimOrNullIfBlank)
    }

    @JvmStatic
    public fun trackHardOutcome(amount: Long, total: Long, place: String? = null, extra: String? = null) {
        (economyTracker as EconomyTrackerImpl).hardOutcome(amount, total, place.trimOrNullIfBlank, extra.trimOrNullIfBlank)
    }

    /**
     * Same main context with NonCancellable as the banner calls, so the offer is recorded even if
     * the caller is cancelled.
     */
    @JvmStatic
    public suspend fun trackInterstitialOffer(place: String?, extra: String? = null) {
        withContext((coroutineContexts as CoroutineContextsImpl).main.value + NonCancellable) {
            adManager.trackInterstitialOffer(place, extra)
        }
    }

    /**
     * A null name or params is sent as "" (not null as in the chunk methods); param2 carries the
     * source type's code.
     */
    @JvmStatic
    public fun trackItem(name: String?, ownedItems: Int = 0, itemSourceType: SayKitItemSourceType, params: String? = null) {
        val itemName = name.orEmpty
        val itemParams = params.orEmpty
        Analytics.track(
            name = "item",
            param1 = ownedItems,
            param2 = itemSourceType.code,
            extra1 = itemName,
            extra2 = itemParams,
        )
    }

    /**
     * A non-null map is converted with JsonUtil using the same type token as the chunk overloads;
     * a null map gives "".
     */
    @JvmStatic
    public fun trackItem(name: String?, ownedItems: Int = 0, itemSourceType: SayKitItemSourceType, params: Map<String, Any?>? = null) {
        val itemName = name.orEmpty
        val itemParams = if (params != null) {
            JsonUtil.toJsonString(params, object : TypeToken<Map<String, Any?>>() {}.type)
        } else {
            ""
        }
        Analytics.track(
            name = "item",
            param1 = ownedItems,
            param2 = itemSourceType.code,
            extra1 = itemName,
            extra2 = itemParams,
        )
    }

    /**
     * Same shape as trackItem, under the event name item_loss.
     */
    @JvmStatic
    public fun trackItemLoss(name: String?, ownedItems: Int = 0, itemSourceType: SayKitItemSourceType, params: String? = null) {
        val itemName = name.orEmpty
        val itemParams = params.orEmpty
        Analytics.track(
            name = "item_loss",
            param1 = ownedItems,
            param2 = itemSourceType.code,
            extra1 = itemName,
            extra2 = itemParams,
        )
    }

    /**
     * Map form of trackItemLoss, converting params as trackItem's map overload does.
     */
    @JvmStatic
    public fun trackItemLoss(name: String?, ownedItems: Int = 0, itemSourceType: SayKitItemSourceType, params: Map<String, Any?>? = null) {
        val itemName = name.orEmpty
        val itemParams = if (params != null) {
            JsonUtil.toJsonString(params, object : TypeToken<Map<String, Any?>>() {}.type)
        } else {
            ""
        }
        Analytics.track(
            name = "item_loss",
            param1 = ownedItems,
            param2 = itemSourceType.code,
            extra1 = itemName,
            extra2 = itemParams,
        )
    }

    /**
     * completeLevel(level) supplies the elapsed time reported in whole seconds as param1. After
     * the level event, tracker.completed(null, null) also sends a chunk completion, and the
     * tutorial hook runs last.
     */
    @JvmStatic
    public fun trackLevelCompleted(
        level: Int,
        score: Long = 0,
        number: Int = 0,
        extra1: String? = null,
        extra2: String? = null,
        tag: String? = null,
    ) {
        val tracker = chunk as LevelTrackerImpl
        val trimmedExtra1 = extra1.trimOrNullIfBlank
        val trimmedExtra2 = extra2.trimOrNullIfBlank
        val trimmedTag = tag.trimOrNullIfBlank
        val elapsed = (tracker.dependencies.levelTimer as LevelTimerImpl).completeLevel(level)
        tracker.dependencies.eventTracker.track(
            name = "level_completed",
            param1 = elapsed.inWholeSeconds,
            param2 = score,
            param3 = number.toLong(),
            extra1 = trimmedExtra1,
            extra2 = trimmedExtra2,
            tag = trimmedTag,
        )
        tracker.completed(null, null)
        // tutorialTracker is read only so its delegate resolves; the static
        // TutorialEvents.onLevelCompleted is what receives the level.
        tracker.dependencies.tutorialTracker.let { TutorialEvents.onLevelCompleted(level) }
    }

    /**
     * Acts only when the stored current level equals level and the level has both a start and a
     * pause mark; otherwise nothing is stored and no event is sent. Calling it twice reports only
     * once, because the first call clears the pause mark.
     */
    @JvmStatic
    public fun trackLevelContinued(
        level: Int,
        score: Long = 0,
        number: Int = 0,
        extra1: String? = null,
        extra2: String? = null,
        tag: String? = null,
    ) {
        val tracker = chunk as LevelTrackerImpl
        val trimmedExtra1 = extra1.trimOrNullIfBlank
        val trimmedExtra2 = extra2.trimOrNullIfBlank
        val trimmedTag = tag.trimOrNullIfBlank
        val timer = tracker.dependencies.levelTimer as LevelTimerImpl
        var duration: Duration? = null
        if ((timer.dependencies.storage as StorageImpl).currentLevel == level) {
            val startedAt = (timer.dependencies.storage as StorageImpl).levelStartedAt.value
            if (startedAt != null) {
                val pausedAt = (timer.dependencies.storage as StorageImpl).levelPausedAt.value
                if (pausedAt != null) {
                    // The start mark moves forward by the pause length and the pause mark is
                    // cleared: with a start at 100 s and a 30 s pause, levelStartedAt becomes 130
                    // s. The pause length, not the level time, is reported.
                    val pauseDuration = timer.getPauseDuration(pausedAt)
                    val levelStorage = timer.dependencies.storage
                    (levelStorage as StorageImpl).levelStartedAt.set(startedAt + pauseDuration)
                    (timer.dependencies.storage as StorageImpl).levelPausedAt.set(null)
                    duration = pauseDuration
                }
            }
        }
        if (duration != null) {
            tracker.dependencies.eventTracker.track(
                name = "level_continued",
                param1 = duration.inWholeSeconds,
                param2 = score,
                param3 = number.toLong(),
                extra1 = trimmedExtra1,
                extra2 = trimmedExtra2,
                tag = trimmedTag,
            )
        }
    }

    /**
     * completeLevelExtra is keyed by the trimmed tag, so a blank tag is passed as null; a chunk
     * completion follows the event as in trackLevelCompleted.
     */
    @JvmStatic
    public fun trackLevelExtraCompleted(score: Long = 0, number: Int = 0, extra1: String? = null, extra2: String? = null, tag: String? = null) {
        val tracker = chunk as LevelTrackerImpl
        val trimmedExtra1 = extra1.trimOrNullIfBlank
        val trimmedExtra2 = extra2.trimOrNullIfBlank
        val trimmedTag = tag.trimOrNullIfBlank
        val elapsed = (tracker.dependencies.levelTimer as LevelTimerImpl).completeLevelExtra(trimmedTag)
        tracker.dependencies.eventTracker.track(
            name = "level_extra_completed",
            param1 = elapsed.inWholeSeconds,
            param2 = score,
            param3 = number.toLong(),
            extra1 = trimmedExtra1,
            extra2 = trimmedExtra2,
            tag = trimmedTag,
        )
        tracker.completed(null, null)
    }

    /**
     * The stored extra tag must equal the trimmed tag, with null matching null, before the pause
     * is folded into the start mark as in trackLevelContinued.
     */
    @JvmStatic
    public fun trackLevelExtraContinued(score: Long = 0, number: Int = 0, extra1: String? = null, extra2: String? = null, tag: String? = null) {
        val tracker = chunk as LevelTrackerImpl
        val trimmedExtra1 = extra1.trimOrNullIfBlank
        val trimmedExtra2 = extra2.trimOrNullIfBlank
        val trimmedTag = tag.trimOrNullIfBlank
        val timer = tracker.dependencies.levelTimer as LevelTimerImpl
        val isSameTag = (timer.dependencies.storage as StorageImpl).levelExtraTag.value == trimmedTag
        var duration: Duration? = null
        if (isSameTag) {
            val startedAt = (timer.dependencies.storage as StorageImpl).levelExtraStartedAt.value
            if (startedAt != null) {
                val pausedAt = (timer.dependencies.storage as StorageImpl).levelExtraPausedAt.value
                if (pausedAt != null) {
                    val pauseDuration = timer.getPauseDuration(pausedAt)
                    val levelStorage = timer.dependencies.storage
                    (levelStorage as StorageImpl).levelExtraStartedAt.set(startedAt + pauseDuration)
                    (timer.dependencies.storage as StorageImpl).levelExtraPausedAt.set(null)
                    duration = pauseDuration
                }
            }
        }
        if (duration != null) {
            tracker.dependencies.eventTracker.track(
                name = "level_extra_continued",
                param1 = duration.inWholeSeconds,
                param2 = score,
                param3 = number.toLong(),
                extra1 = trimmedExtra1,
                extra2 = trimmedExtra2,
                tag = trimmedTag,
            )
        }
    }

    /**
     * Same as trackLevelExtraCompleted but sends level_extra_failed and a chunk failure.
     */
    @JvmStatic
    public fun trackLevelExtraFailed(score: Long = 0, number: Int = 0, extra1: String? = null, extra2: String? = null, tag: String? = null) {
        val tracker = chunk as LevelTrackerImpl
        val trimmedExtra1 = extra1.trimOrNullIfBlank
        val trimmedExtra2 = extra2.trimOrNullIfBlank
        val trimmedTag = tag.trimOrNullIfBlank
        val elapsed = (tracker.dependencies.levelTimer as LevelTimerImpl).completeLevelExtra(trimmedTag)
        tracker.dependencies.eventTracker.track(
            name = "level_extra_failed",
            param1 = elapsed.inWholeSeconds,
            param2 = score,
            param3 = number.toLong(),
            extra1 = trimmedExtra1,
            extra2 = trimmedExtra2,
            tag = trimmedTag,
        )
        tracker.failed(null, null)
    }

    /**
     * Records a pause only when the tag matches, a start exists and no pause is already stored, so
     * a second pause without a continue sends nothing. The pause mark is the playing timer's total
     * read under its lock, and the reported time is getElapsed from start to that mark.
     */
    @JvmStatic
    public fun trackLevelExtraPaused(score: Long = 0, number: Int = 0, extra1: String? = null, extra2: String? = null, tag: String? = null) {
        val tracker = chunk as LevelTrackerImpl
        val trimmedExtra1 = extra1.trimOrNullIfBlank
        val trimmedExtra2 = extra2.trimOrNullIfBlank
        val trimmedTag = tag.trimOrNullIfBlank
        val timer = tracker.dependencies.levelTimer as LevelTimerImpl
        val duration: Duration? = if ((timer.dependencies.storage as StorageImpl).levelExtraTag.value == trimmedTag) {
            val startedAt = (timer.dependencies.storage as StorageImpl).levelExtraStartedAt.value
            if (startedAt != null) {
                if ((timer.dependencies.storage as StorageImpl).levelExtraPausedAt.value == null) {
                    val playing = timer.dependencies.playingTimer as PlayingTimerImpl
                    val now = synchronized(playing) {
                        playing.refresh()
                        playing.total
                    }
                    val levelStorage = timer.dependencies.storage
                    (levelStorage as StorageImpl).levelExtraPausedAt.set(now)
                    timer.getElapsed(startedAt, now)
                } else {
                    null
                }
            } else {
                null
            }
        } else {
            null
        }
        if (duration != null) {
            tracker.dependencies.eventTracker.track(
                name = "level_extra_paused",
                param1 = duration.inWholeSeconds,
                param2 = score,
                param3 = number.toLong(),
                extra1 = trimmedExtra1,
                extra2 = trimmedExtra2,
                tag = trimmedTag,
            )
        }
    }

    /**
     * Overwrites tag, start mark and pause mark without checking for an extra already in progress,
     * so starting again restarts the timing. The interstitial-lost tracker is then notified.
     */
    @JvmStatic
    public fun trackLevelExtraStarted(number: Int = 0, extra1: String? = null, extra2: String? = null, tag: String? = null) {
        val tracker = chunk as LevelTrackerImpl
        val trimmedExtra1 = extra1.trimOrNullIfBlank
        val trimmedExtra2 = extra2.trimOrNullIfBlank
        val trimmedTag = tag.trimOrNullIfBlank
        val timer = tracker.dependencies.levelTimer as LevelTimerImpl
        (timer.dependencies.storage as StorageImpl).levelExtraTag.set(trimmedTag)
        val levelStorage = timer.dependencies.storage
        val playing = timer.dependencies.playingTimer as PlayingTimerImpl
        // Taking the timer's lock around refresh and read keeps the start mark consistent with
        // getPlayingTime.
        val now = synchronized(playing) {
            playing.refresh()
            playing.total
        }
        (levelStorage as StorageImpl).levelExtraStartedAt.set(now)
        (timer.dependencies.storage as StorageImpl).levelExtraPausedAt.set(null)
        tracker.dependencies.eventTracker.track(
            name = "level_extra_started",
            param3 = number.toLong(),
            extra1 = trimmedExtra1,
            extra2 = trimmedExtra2,
            tag = trimmedTag,
        )
        val lostTracker = tracker.dependencies.adInterstitialLostTracker as AdInterstitialLostTrackerImpl
        (lostTracker.dependencies.logger as SayKitLogger).log("[AdInterstitialLostTracker][levelExtraStarted]")
        lostTracker.trackInterstitialLost()
    }

    /**
     * completeLevel(level) gives the elapsed time; the level_failed event is followed by a chunk
     * failure.
     */
    @JvmStatic
    public fun trackLevelFailed(level: Int, score: Long = 0, number: Int = 0, extra1: String? = null, extra2: String? = null, tag: String? = null) {
        val tracker = chunk as LevelTrackerImpl
        val trimmedExtra1 = extra1.trimOrNullIfBlank
        val trimmedExtra2 = extra2.trimOrNullIfBlank
        val trimmedTag = tag.trimOrNullIfBlank
        val elapsed = (tracker.dependencies.levelTimer as LevelTimerImpl).completeLevel(level)
        tracker.dependencies.eventTracker.track(
            name = "level_failed",
            param1 = elapsed.inWholeSeconds,
            param2 = score,
            param3 = number.toLong(),
            extra1 = trimmedExtra1,
            extra2 = trimmedExtra2,
            tag = trimmedTag,
        )
        tracker.failed(null, null)
    }

    /**
     * Same pause rules as trackLevelExtraPaused, keyed by currentLevel equal to level instead of
     * the extra tag.
     */
    @JvmStatic
    public fun trackLevelPaused(level: Int, score: Long = 0, number: Int = 0, extra1: String? = null, extra2: String? = null, tag: String? = null) {
        val tracker = chunk as LevelTrackerImpl
        val trimmedExtra1 = extra1.trimOrNullIfBlank
        val trimmedExtra2 = extra2.trimOrNullIfBlank
        val trimmedTag = tag.trimOrNullIfBlank
        val timer = tracker.dependencies.levelTimer as LevelTimerImpl
        val duration: Duration? = if ((timer.dependencies.storage as StorageImpl).currentLevel == level) {
            val startedAt = (timer.dependencies.storage as StorageImpl).levelStartedAt.value
            if (startedAt != null) {
                if ((timer.dependencies.storage as StorageImpl).levelPausedAt.value == null) {
                    val playing = timer.dependencies.playingTimer as PlayingTimerImpl
                    val now = synchronized(playing) {
                        playing.refresh()
                        playing.total
                    }
                    val levelStorage = timer.dependencies.storage
                    (levelStorage as StorageImpl).levelPausedAt.set(now)
                    timer.getElapsed(startedAt, now)
                } else {
                    null
                }
            } else {
                null
            }
        } else {
            null
        }
        if (duration != null) {
            tracker.dependencies.eventTracker.track(
                name = "level_paused",
                param1 = duration.inWholeSeconds,
                param2 = score,
                param3 = number.toLong(),
                extra1 = trimmedExtra1,
                extra2 = trimmedExtra2,
                tag = trimmedTag,
            )
        }
    }

    /**
     * completeLevelStage(number) gives the elapsed time; number is also sent as param3.
     */
    @JvmStatic
    public fun trackLevelStageCompleted(score: Long = 0, number: Int = 0, extra1: String? = null, extra2: String? = null, tag: String? = null) {
        val tracker = chunk as LevelTrackerImpl
        val trimmedExtra1 = extra1.trimOrNullIfBlank
        val trimmedExtra2 = extra2.trimOrNullIfBlank
        val trimmedTag = tag.trimOrNullIfBlank
        val elapsed = (tracker.dependencies.levelTimer as LevelTimerImpl).completeLevelStage(number)
        tracker.dependencies.eventTracker.track(
            name = "level_stage_completed",
            param1 = elapsed.inWholeSeconds,
            param2 = score,
            param3 = number.toLong(),
            extra1 = trimmedExtra1,
            extra2 = trimmedExtra2,
            tag = trimmedTag,
        )
        tracker.completed(null, null)
    }

    /**
     * The stored stage number must equal number before the pause is folded into the stage start
     * mark, as in trackLevelContinued.
     */
    @JvmStatic
    public fun trackLevelStageContinued(score: Long = 0, number: Int = 0, extra1: String? = null, extra2: String? = null, tag: String? = null) {
        val tracker = chunk as LevelTrackerImpl
        val trimmedExtra1 = extra1.trimOrNullIfBlank
        val trimmedExtra2 = extra2.trimOrNullIfBlank
        val trimmedTag = tag.trimOrNullIfBlank
        val timer = tracker.dependencies.levelTimer as LevelTimerImpl
        val stageNumber = (timer.dependencies.storage as StorageImpl).levelStage.value
        var duration: Duration? = null
        if (stageNumber == number) {
            val startedAt = (timer.dependencies.storage as StorageImpl).levelStageStartedAt.value
            if (startedAt != null) {
                val pausedAt = (timer.dependencies.storage as StorageImpl).levelStagePausedAt.value
                if (pausedAt != null) {
                    val pauseDuration = timer.getPauseDuration(pausedAt)
                    val levelStorage = timer.dependencies.storage
                    (levelStorage as StorageImpl).levelStageStartedAt.set(startedAt + pauseDuration)
                    (timer.dependencies.storage as StorageImpl).levelStagePausedAt.set(null)
                    duration = pauseDuration
                }
            }
        }
        if (duration != null) {
            tracker.dependencies.eventTracker.track(
                name = "level_stage_continued",
                param1 = duration.inWholeSeconds,
                param2 = score,
                param3 = number.toLong(),
                extra1 = trimmedExtra1,
                extra2 = trimmedExtra2,
                tag = trimmedTag,
            )
        }
    }

    /**
     * Same as trackLevelStageCompleted but sends level_stage_failed and a chunk failure.
     */
    @JvmStatic
    public fun trackLevelStageFailed(score: Long = 0, number: Int = 0, extra1: String? = null, extra2: String? = null, tag: String? = null) {
        val tracker = chunk as LevelTrackerImpl
        val trimmedExtra1 = extra1.trimOrNullIfBlank
        val trimmedExtra2 = extra2.trimOrNullIfBlank
        val trimmedTag = tag.trimOrNullIfBlank
        val elapsed = (tracker.dependencies.levelTimer as LevelTimerImpl).completeLevelStage(number)
        tracker.dependencies.eventTracker.track(
            name = "level_stage_failed",
            param1 = elapsed.inWholeSeconds,
            param2 = score,
            param3 = number.toLong(),
            extra1 = trimmedExtra1,
            extra2 = trimmedExtra2,
            tag = trimmedTag,
        )
        tracker.failed(null, null)
    }

    /**
     * Same pause rules as the level and extra forms, keyed by the stored stage number.
     */
    @JvmStatic
    public fun trackLevelStagePaused(score: Long = 0, number: Int = 0, extra1: String? = null, extra2: String? = null, tag: String? = null) {
        val tracker = chunk as LevelTrackerImpl
        val trimmedExtra1 = extra1.trimOrNullIfBlank
        val trimmedExtra2 = extra2.trimOrNullIfBlank
        val trimmedTag = tag.trimOrNullIfBlank
        val timer = tracker.dependencies.levelTimer as LevelTimerImpl
        val duration: Duration? = if ((timer.dependencies.storage as StorageImpl).levelStage.value == number) {
            val startedAt = (timer.dependencies.storage as StorageImpl).levelStageStartedAt.value
            if (startedAt != null) {
                if ((timer.dependencies.storage as StorageImpl).levelStagePausedAt.value == null) {
                    val playing = timer.dependencies.playingTimer as PlayingTimerImpl
                    val now = synchronized(playing) {
                        playing.refresh()
                        playing.total
                    }
                    val levelStorage = timer.dependencies.storage
                    (levelStorage as StorageImpl).levelStagePausedAt.set(now)
                    timer.getElapsed(startedAt, now)
                } else {
                    null
                }
            } else {
                null
            }
        } else {
            null
        }
        if (duration != null) {
            tracker.dependencies.eventTracker.track(
                name = "level_stage_paused",
                param1 = duration.inWholeSeconds,
                param2 = score,
                param3 = number.toLong(),
                extra1 = trimmedExtra1,
                extra2 = trimmedExtra2,
                tag = trimmedTag,
            )
        }
    }

    /**
     * Stores the stage number, a fresh start mark and a cleared pause mark, sends the event, then
     * notifies the interstitial-lost tracker.
     */
    @JvmStatic
    public fun trackLevelStageStarted(number: Int = 0, extra1: String? = null, extra2: String? = null, tag: String? = null) {
        val tracker = chunk as LevelTrackerImpl
        val trimmedExtra1 = extra1.trimOrNullIfBlank
        val trimmedExtra2 = extra2.trimOrNullIfBlank
        val trimmedTag = tag.trimOrNullIfBlank
        val timer = tracker.dependencies.levelTimer as LevelTimerImpl
        (timer.dependencies.storage as StorageImpl).levelStage.set(number)
        val levelStorage = timer.dependencies.storage
        val playing = timer.dependencies.playingTimer as PlayingTimerImpl
        val now = synchronized(playing) {
            playing.refresh()
            playing.total
        }
        (levelStorage as StorageImpl).levelStageStartedAt.set(now)
        (timer.dependencies.storage as StorageImpl).levelStagePausedAt.set(null)
        tracker.dependencies.eventTracker.track(
            name = "level_stage_started",
            param3 = number.toLong(),
            extra1 = trimmedExtra1,
            extra2 = trimmedExtra2,
            tag = trimmedTag,
        )
        val lostTracker = tracker.dependencies.adInterstitialLostTracker as AdInterstitialLostTrackerImpl
        (lostTracker.dependencies.logger as SayKitLogger).log("[AdInterstitialLostTracker][levelStageStarted]")
        lostTracker.trackInterstitialLost()
    }

    /**
     * Stores the level both in StorageImpl.currentLevel, which the pause and continue methods
     * compare against, and in LocalPrefs under SAYKIT_ANALYTIC_LEVEL. The start mark is reset and
     * any pause mark cleared, so a restart discards pause state. The event carries score but no
     * elapsed param1.
     */
    @JvmStatic
    public fun trackLevelStarted(level: Int, score: Long = 0, number: Int = 0, extra1: String? = null, extra2: String? = null, tag: String? = null) {
        val tracker = chunk as LevelTrackerImpl
        val trimmedExtra1 = extra1.trimOrNullIfBlank
        val trimmedExtra2 = extra2.trimOrNullIfBlank
        val trimmedTag = tag.trimOrNullIfBlank
        val timer = tracker.dependencies.levelTimer as LevelTimerImpl
        (timer.dependencies.storage as StorageImpl).currentLevel = level
        LocalPrefs.setInt("SAYKIT_ANALYTIC_LEVEL", level)
        val levelStorage = timer.dependencies.storage
        val playing = timer.dependencies.playingTimer as PlayingTimerImpl
        val now = synchronized(playing) {
            playing.refresh()
            playing.total
        }
        (levelStorage as StorageImpl).levelStartedAt.set(now)
        (timer.dependencies.storage as StorageImpl).levelPausedAt.set(null)
        tracker.dependencies.eventTracker.track(
            name = "level_started",
            param2 = score,
            param3 = number.toLong(),
            extra1 = trimmedExtra1,
            extra2 = trimmedExtra2,
            tag = trimmedTag,
        )
        val lostTracker = tracker.dependencies.adInterstitialLostTracker as AdInterstitialLostTrackerImpl
        (lostTracker.dependencies.logger as SayKitLogger).log("[AdInterstitialLostTracker][levelStarted]")
        lostTracker.trackInterstitialLost()
        tracker.dependencies.tutorialTracker.let { TutorialEvents.onLevelStarted() }
    }

    /**
     * A null limitEnabled counts as enabled; any other value is converted by IntUtils.toBoolean
     * before the switch to the main context.
     */
    @JvmStatic
    public suspend fun trackRewardedOffer(place: String?, extra: String? = null, limitEnabled: Int? = null) {
        val isLimitEnabled = if (limitEnabled != null) IntUtils.toBoolean(limitEnabled) else true
        withContext((coroutineContexts as CoroutineContextsImpl).main.value + NonCancellable) {
            adManager.trackRewardedOffer(place, extra, isLimitEnabled)
        }
    }

    /**
     * A null screen name is sent as "".
     */
    @JvmStatic
    public fun trackScreen(screen: String?, param1: Int) {
        Analytics.track(name = "screen", param1 = param1, extra1 = screen.orEmpty)
    }

    /**
     * Soft counterpart of trackHardIncome, with the same trimming.
     */
    @JvmStatic
    public fun trackSoftIncome(amount: Long, total: Long, place: String? = null, extra: String? = null) {
        (economyTracker as EconomyTrackerImpl).softIncome(amount, total, place.trimOrNullIfBlank, extra.trimOrNullIfBlank)
    }

    /**
     * Soft counterpart of trackHardOutcome.
     */
    @JvmStatic
    public fun trackSoftOutcome(amount: Long, total: Long, place: String? = null, extra: String? = null) {
        (economyTracker as EconomyTrackerImpl).softOutcome(amount, total, place.trimOrNullIfBlank, extra.trimOrNullIfBlank)
    }

    /**
     * Sends tutorial_completed at most once while the LocalPrefs key stays nonzero: the first call
     * tracks, then stores 1, and later calls find 1 and do nothing. With TutorialEvents disabled
     * nothing is tracked and the flag stays unset.
     */
    @JvmStatic
    public fun trackTutorialCompleted() {
        if (TutorialEvents.isEnabled) {
            val key = TutorialEvents.completedKey
            if (LocalPrefs.getInt(key) == 0) {
                TutorialEvents.track("tutorial_completed")
                LocalPrefs.setInt(key, 1)
            }
        }
    }

    /**
     * Null name or step are sent as "".
     */
    @JvmStatic
    public fun trackTutorialStep(name: String?, step: String?) {
        Analytics.trackTutorialStep(name.orEmpty, step.orEmpty)
    }

    /**
     * Read-only properties computed on each access. The SayKit. prefix is needed because the
     * property names here hide the outer private properties of the same name.
     */
    public object RuntimeInfo {
        @JvmStatic
        public val advertisingId: String
            get() = (SayKit.advertisingId as AdvertisingIdImpl).id

        /**
         * Same value as Version.App.Name.original.
         */
        @JvmStatic
        public val appVersion: String
            get() {
                return appInfo.version.name
            }

        @JvmStatic
        public val deviceId: String
            get() = (SayKit.deviceId as DeviceIdImpl).id

        @JvmStatic
        public val deviceModel: String
            get() = systemInfoProvider.deviceName

        @JvmStatic
        public val deviceOs: String
            get() = systemInfoProvider.os

        /**
         * Same source as getSystemLanguage, not the language manager's current or overridden
         * language.
         */
        @JvmStatic
        public val language: String
            get() = ((languageManager as LanguageManagerImpl).dependencies.systemLanguageProvider as SystemLanguageProviderImpl)
                .getState().currentLanguage.value
    }

    /**
     * Every method here launches on coroutineScopeLogic and returns before the notification center
     * acts.
     */
    public object Notifications {
        @JvmStatic
        public fun removeAllDeliveredNotifications() {
            coroutineScopeLogic.launch {
                notificationCenter.removeAllDeliveredNotifications()
            }
        }

        @JvmStatic
        public fun removeAllScheduledNotifications() {
            coroutineScopeLogic.launch {
                notificationCenter.removeAllScheduledNotifications()
            }
        }

        @JvmStatic
        public fun removeDeliveredNotification(notificationId: String?) {
            coroutineScopeLogic.launch {
                notificationCenter.removeDeliveredNotification(notificationId)
            }
        }

        @JvmStatic
        public fun removeScheduledNotification(notificationId: String?) {
            coroutineScopeLogic.launch {
                notificationCenter.removeScheduledNotification(notificationId)
            }
        }

        /**
         * The raw request JSON is handed to the notification center unchecked; any parsing happens
         * there.
         */
        @JvmStatic
        public fun scheduleNotification(requestJson: String?) {
            coroutineScopeLogic.launch {
                notificationCenter.schedulePayloadNotification(requestJson)
            }
        }
    }

    /**
     * Two patterns: acceptProduct and acceptReward use launchRequest with no result, while the
     * others use request(callback), which hands a String result to callback.
     */
    public object Purchases {
        @JvmStatic
        public fun acceptProduct(productDetailsJson: String?) {
            val handler = billingRequestHandler as BillingRequestHandlerImpl
            handler.launchRequest { handler.acceptProduct(productDetailsJson) }
        }

        @JvmStatic
        public fun acceptReward(rewardDetailsJson: String?) {
            val handler = billingRequestHandler as BillingRequestHandlerImpl
            handler.launchRequest { handler.acceptReward(rewardDetailsJson) }
        }

        /**
         * The only method here that trims its JSON, so blank input is passed as null; the others
         * pass their strings unchanged.
         */
        @JvmStatic
        public fun checkInAppProduct(json: String?, callback: (String) -> Unit) {
            val requestHandler = billingRequestHandler
            val trimmedJson = json.trimOrNullIfBlank
            val handler = requestHandler as BillingRequestHandlerImpl
            handler.request(callback) { handler.checkInAppProduct(trimmedJson) }
        }

        @JvmStatic
        public fun fetchProducts(productInfosJson: String?, callback: (String) -> Unit) {
            val handler = billingRequestHandler as BillingRequestHandlerImpl
            handler.request(callback) { handler.fetchProducts(productInfosJson) }
        }

        @JvmStatic
        public fun getNonConfirmedProducts(kinds: String?, callback: (String) -> Unit) {
            val handler = billingRequestHandler as BillingRequestHandlerImpl
            handler.request(callback) { handler.getNonConfirmedProducts(kinds) }
        }

        @JvmStatic
        public fun getPurchasedProducts(callback: (String) -> Unit) {
            val handler = billingRequestHandler as BillingRequestHandlerImpl
            handler.request(callback) { handler.getPurchasedProducts() }
        }

        @JvmStatic
        public fun getStoreCountryCode(callback: (String) -> Unit) {
            val handler = billingRequestHandler as BillingRequestHandlerImpl
            handler.request(callback) { handler.getStoreCountryCode() }
        }

        /**
         * Read synchronously from the runtime section of the static remote config, with no
         * init-state check.
         */
        @JvmStatic
        public fun getSubscriptionExpirationTimestamp(): Int {
            return (billingManager as BillingManagerImpl).dependencies.remoteConfigManager
                .let { RemoteConfigStorage.config.runtime.vip_expire_at }
        }

        @JvmStatic
        public fun openGooglePlaySubscriptionCenter(productId: String?) {
            coroutineScopeLogic.launch {
                googlePlaySubscriptions.openCenter(productId)
            }
        }

        /**
         * All arguments are passed unchanged by name; the outcome reaches the caller as a String
         * through callback.
         */
        @JvmStatic
        public fun purchaseProduct(
            productInfoJson: String?,
            optionsJson: String?,
            offer: String?,
            placement: String?,
            extra: String?,
            callback: (String) -> Unit,
        ) {
            val handler = billingRequestHandler as BillingRequestHandlerImpl
            handler.request(callback) {
                handler.purchaseProduct(
                    optionsJson = optionsJson,
                    offer = offer,
                    placement = placement,
                    extra = extra,
                    productInfoJson = productInfoJson,
                )
            }
        }

        /**
         * popupDisplayMode is passed unchanged to restorePurchases.
         */
        @JvmStatic
        public fun restoreProducts(popupDisplayMode: Int, callback: (String) -> Unit) {
            val handler = billingRequestHandler as BillingRequestHandlerImpl
            handler.request(callback) { handler.restorePurchases(popupDisplayMode) }
        }

        /**
         * Replaces the handler's single callback slot; null clears it.
         */
        @JvmStatic
        public fun setOnNonConfirmedPurchasesReceived(callback: ((String, String) -> Unit)?) {
            (billingRequestHandler as BillingRequestHandlerImpl).setOnNonConfirmedPurchasesReceived(callback)
        }

        /**
         * Synchronous setter on the handler.
         */
        @JvmStatic
        public fun setWebShopParams(externalId: String?, context: String?) {
            (billingRequestHandler as BillingRequestHandlerImpl).setWebShopParams(externalId, context)
        }

        /**
         * Synchronous call; showResultDialog is passed through as given.
         */
        @JvmStatic
        public fun showWebShop(
            externalId: String?,
            context: String?,
            showResultDialog: Boolean,
        ) {
            (billingRequestHandler as BillingRequestHandlerImpl).showWebShop(
                externalId = externalId,
                context = context,
                showResultDialog = showResultDialog,
            )
        }

        /**
         * Fire-and-forget on coroutineScopeLogic.
         */
        @JvmStatic
        public fun trackInAppOffer(place: String?, extra: String?) {
            coroutineScopeLogic.launch { billingTracker.trackInAppOffer(place, extra) }
        }
    }

    /**
     * Debug helpers; most reach DebugManagerImpl or LocalConfig through the locator.
     */
    public object Debug {
        @JvmStatic
        public val openUnityDebugMenuRequest: SharedFlow<Unit>
            get() = (ServiceLocator.dependencies.value.debugManager.value as DebugManagerImpl).openUnityDebugMenuRequest

        /**
         * Checks isInitialized first, so logging never forces fpsLogger into existence; values
         * sent before it exists are dropped.
         */
        @JvmStatic
        public fun fpsLog(value: String?) {
            val debugManager = ServiceLocator.dependencies.value.debugManager.value as DebugManagerImpl
            val fpsLogger = if (debugManager.fpsLogger.isInitialized()) debugManager.fpsLogger.value else null
            fpsLogger?.log(value)
        }

        /**
         * Read from PowerTrackerImpl on each access.
         */
        @JvmStatic
        public val thermalState: String
            get() = (powerTracker as PowerTrackerImpl).thermalState

        /**
         * Launched on coroutineScopeLogic; the override applies once the coroutine runs.
         */
        @JvmStatic
        public fun overrideTrackLevel(level: Int) {
            coroutineScopeLogic.launch {
                localConfig.overrideTrackLevel(level)
            }
        }

        @JvmStatic
        public fun setLogsEnabled(enabled: Boolean) {
            coroutineScopeLogic.launch {
                localConfig.setLogsEnabled(enabled)
            }
        }

        /**
         * Same main context with NonCancellable used by the banner calls.
         */
        @JvmStatic
        public suspend fun showMediationDebugger() {
            withContext((coroutineContexts as CoroutineContextsImpl).main.value + NonCancellable) {
                adManager.showMediationDebugger()
            }
        }
    }

    /**
     * Login calls run on the login manager's own coroutineScopeLogic rather than SayKit's.
     */
    public object SayLogin {
        @JvmStatic
        public val isUserLoggedIn: Boolean
            get() {
                // Logged in means a user object exists and its id is non-null; a user with a null
                // id counts as logged out.
                val user = (sayLoginManager as SayLoginManagerImpl).user.value
                return user?.id != null
            }

        @JvmStatic
        public fun logIn() {
            val manager = sayLoginManager as SayLoginManagerImpl
            manager.dependencies.coroutineScopeLogic.launch { manager.logIn() }
        }

        @JvmStatic
        public fun logOut() {
            val manager = sayLoginManager as SayLoginManagerImpl
            manager.dependencies.coroutineScopeLogic.launch { manager.logOut() }
        }

        @JvmStatic
        public fun openProfile() {
            val manager = sayLoginManager as SayLoginManagerImpl
            manager.dependencies.coroutineScopeLogic.launch { manager.openProfile() }
        }

        @JvmStatic
        public fun setExternalIds(json: String?) {
            val manager = sayLoginManager as SayLoginManagerImpl
            manager.dependencies.coroutineScopeLogic.launch { manager.setExternalIds(json) }
        }

        /**
         * Synchronous assignment to a single slot; null clears it.
         */
        @JvmStatic
        public fun setLogInStateChangedCallback(callback: ((Boolean) -> Unit)?) {
            (sayLoginManager as SayLoginManagerImpl).logInStateChangedCallback = callback
        }
    }

    /**
     * Version values are read on each access.
     */
    public object Version {
        public object App {
            @JvmStatic
            public val code: Int
                get() {
                    return appInfo.version.code
                }

            public object Name {
                /**
                 * full comes from AppVersionWithSegmentImpl.getFull, while original is the plain
                 * version name from appInfo.
                 */
                @JvmStatic
                public val full: String
                    get() = (appVersionWithSegment as AppVersionWithSegmentImpl).getFull()

                @JvmStatic
                public val original: String
                    get() {
                        return appInfo.version.name
                    }
            }
        }

        /**
         * code is read from SdkInfoImpl.
         */
        public object Sdk {
            @JvmStatic
            public val code: Int
                get() = (sdkInfo as SdkInfoImpl).code

            /**
             * Reading sdkInfo only resolves its delegate; the returned name is the fixed literal
             * in the block.
             */
            @JvmStatic
            public val name: String
                get() = sdkInfo.let { "24.5" }
        }
    }

    /**
     * Each setter stores one callback in a single slot, replacing the previous one; passing null
     * clears it.
     */
    public object Callbacks {
        @JvmStatic
        public fun setDeepLinkReceivedCallback(callback: SayKitDeepLinkReceivedCallback?) {
            (deepLinkHandler as DeepLinkHandlerImpl).deepLinkReceivedCallback = callback
        }

        @JvmStatic
        public fun setInitStateChangedCallback(callback: SayKitInitStateChangedCallback?) {
            (initializer as InitializerImpl).stateChangedCallback = callback
        }

        @JvmStatic
        public fun setNotificationTokenReceivedCallback(callback: SayKitNotificationTokenReceivedCallback?) {
            NotificationTokenHolder.callback = callback
        }

        @JvmStatic
        public fun setOfferwallRewardReceivedCallback(callback: SayKitOfferwallRewardReceivedCallback?) {
            (offerwallManager as OfferwallManagerImpl).rewardReceivedCallback = callback
        }

        /**
         * Wraps the callback in a Kotlin function type that calls it with placement and amount; a
         * null callback stores null.
         */
        @JvmStatic
        public fun setOfflineAdPurchaseCallback(callback: SayKitOfflineAdPurchaseCallback?) {
            val manager = adManager
            val function: ((String, Int) -> Unit)? = if (callback != null) {
                { placement, amount -> callback.invoke(placement, amount) }
            } else {
                null
            }
            val fullscreenManager = (manager as AdManagerImpl).dependencies.adFullscreenManager as AdFullscreenManagerImpl
            (fullscreenManager.dependencies.offlineAdPurchaseManager as OfflineAdPurchaseManagerImpl).callback = function
        }

        /**
         * Stored on the static RemoteConfigStorage, so it is shared process-wide rather than held
         * by the manager instance.
         */
        @JvmStatic
        public fun setRemoteConfigUpdatedCallback(callback: SayKitRemoteConfigUpdatedCallback?) {
            remoteConfigManager.let { RemoteConfigStorage.updatedCallback = callback }
        }

        /**
         * Both reward-instead-interstitial setters write to the same callbacks object, one into
         * receivedCallback and one into uiCallback.
         */
        @JvmStatic
        public fun setRewardInsteadInterstitialReceivedCallback(callback: SayKitRewardInsteadInterstitialCallback?) {
            ((adManager as AdManagerImpl).dependencies.rewardInsteadInterstitialCallbacks as RewardInsteadInterstitialCallbacks)
                .receivedCallback = callback
        }

        @JvmStatic
        public fun setRewardInsteadInterstitialUiCallback(callback: SayKitRewardInsteadInterstitialUiCallback?) {
            ((adManager as AdManagerImpl).dependencies.rewardInsteadInterstitialCallbacks as RewardInsteadInterstitialCallbacks)
                .uiCallback = callback
        }
    }
}
