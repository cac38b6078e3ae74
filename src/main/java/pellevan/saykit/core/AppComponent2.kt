package pellevan.saykit.core

import android.app.Application
import android.content.Context
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import okhttp3.OkHttpClient
import pellevan.shared.SharedExternalDependencies

/**
 * The component the core services take their collaborators from (`XxxImpl(dependencies)`): a view onto
 * [ServiceLocator], so every service shares one instance of each collaborator. Each area adds its members
 * (and the `*Dependencies` interfaces they satisfy) in its own section below.
 */
class AppComponent2 internal constructor() : ConfigDependencies, Tracker, AdEnvironment, ConsentHandler, ContextProvider2,
    EventSinkProvider, RewardsDeps, PowerStateDependencies, PowerHandlerDependencies, AdsUnitProvider, TripleTapDependencies,
    TapDetectorContext, SkipRulesHost {
    // --- foundation (graph) ---
    val application: Application get() = ServiceLocator.application.value
    override val context: Context get() = application
    val gson: Gson get() = ServiceLocator.gson.value
    val jsonConverter: JsonConverter get() = ServiceLocator.jsonConverter.value
    override val logger: Logger get() = ServiceLocator.logger.value
    val crashReporter: CrashReporter get() = ServiceLocator.crashReporter.value
    override val dispatchers: DispatcherProvider get() = ServiceLocator.dispatcherProvider.value
    val coroutineScopeLogic: CoroutineScope get() = ServiceLocator.coroutineScopeLogic.value
    override val httpClient: OkHttpClient get() = ServiceLocator.httpClient.value
    override val activityTracker: ActivityTracker get() = ServiceLocator.activityTracker.value
    val appDirectories: AppDirectoriesImpl get() = ServiceLocator.appDirectories.value
    @JvmField
    val manifestHolder: SharedExternalDependencies = ServiceLocator.dependencies.value.shared
    val appVersionName: String get() = manifestHolder.appInfo.version.name
    val configUrlSource: ConfigUrlSource get() = ServiceLocator.configUrlSource.value
    val remoteConfigManager: RemoteConfigManager get() = ServiceLocator.remoteConfigManager.value
    override fun getAppKey(): AppKey = ServiceLocator.appKey.value
    override fun tracker(): Tracker = this

    // --- analytics ---
    val eventContext: EventContext get() = ServiceLocator.eventContext.value
    val storage: Storage get() = ServiceLocator.storage.value
    val playingTimer: PlayingTimer get() = ServiceLocator.playingTimer.value
    val levelTimer: LevelTimer get() = ServiceLocator.levelTimer.value
    val eventTracker: EventTracker get() = ServiceLocator.eventTracker.value
    val tutorialTracker: TutorialEvents get() = TutorialEvents
    internal val analyticsStorage: AnalyticsStorage get() = ServiceLocator.analyticsComponent.value.storage
    internal val analyticsEventsHandler: AnalyticsEventsHandler get() = ServiceLocator.analyticsEventsHandler.value

    // --- analytics2 ---
    @JvmField
    val facebookStateHolder: Lazy<FacebookStateHolder> = ServiceLocator.facebookStateHolder
    override val analytics: Analytics get() = ServiceLocator.analytics.value
    override fun getPlatform(): CrashReporter = crashReporter
    override val powerStateSource: PowerStateSource get() = ServiceLocator.powerStateSource.value
    val powerTracker: PowerTracker get() = ServiceLocator.powerTracker.value
    val currentDuration: pellevan.shared.platform.CurrentDuration get() = ServiceLocator.currentDuration.value
    val timeDiffer: pellevan.shared.common.TimeDiffer get() = ServiceLocator.timeDiffer.value
    val languageManager: LanguageManager get() = ServiceLocator.languageManager.value
    val localization: Localization get() = ServiceLocator.localization.value

    // --- ads ---
    val adManager: AdManager get() = ServiceLocator.adManager.value
    val adBannerManager: AdBannerManager get() = ServiceLocator.adBannerManager.value
    val bannerAdView: BannerAdView get() = ServiceLocator.bannerAdView.value
    /** The MAX banner unit: the first of the remote config's ads_settings.bannerLoaders. */
    val bannerAdUnitId: String? get() = RemoteConfigStorage.config.adsSettings?.bannerLoaders?.firstOrNull() as String?

    // --- in-play, premium / no-ads, offerwall reward (inplay) ---
    val premiumManager: PremiumManager get() = ServiceLocator.premium.value
    val removeAds: RemoveAds get() = ServiceLocator.removeAds.value
    override fun getEventSink(): Analytics = ServiceLocator.analytics.value
    @JvmField
    val sharedPreferences: Lazy<android.content.SharedPreferences> = lazy {
        application.getSharedPreferences("saykit_ads", Context.MODE_PRIVATE)
    }
    override val idfaInfo: IdfaInfo = object : IdfaInfo {
        override suspend fun getIdfa(): String = manifestHolder.advertisingIdManager.getOrLoad()
    }
    val adInPlayManager: AdManagerBase get() = ServiceLocator.adInPlayManager.value
    val inPlayAdController: AdInPlayApi get() = ServiceLocator.inPlayAdController.value
    /** The in-play controller's view of the graph (AppComponent5's names clash with this component's). */
    val inPlayHost: AppComponent5 = object : AppComponent5 {
        override fun getNetwork(): Logger = this@AppComponent2.logger
        override fun getConfig(): DispatcherProvider = this@AppComponent2.dispatchers
        override fun getDispatchers(): AdsManagerProvider = AdsManagerProviderImpl(this@AppComponent2)
        override fun getScope(): CoroutineScope = this@AppComponent2.coroutineScopeLogic
        override fun getStorage(): ActivityTracker = this@AppComponent2.activityTracker
        override fun getContext(): Context = this@AppComponent2.context
        override fun getScreenInfoProvider(): pellevan.shared.platform.info.ScreenInfoProvider = manifestHolder.screenInfoProvider
        override fun getBackgroundScope(): CoroutineScope = this@AppComponent2.coroutineScopeLogic
        override fun getTimers(): SdkHandle = object : SdkHandle {}
    }
    /** InPlayAdManager's view of the graph (its trackers' and analytics' shapes differ from this component's). */
    val inPlayTracker: AnalyticsTracker = object : AnalyticsTracker {
        override val settings get() = RemoteConfigStorage
        override val adSettings by lazy { AdSettingsLog(this@AppComponent2.logger) }
        override val analytics get() = this@AppComponent2.analytics
        override val loadTracker = InPlayLoadTracker()
        override val impressionTracker = InPlayImpressionTracker()
    }
    override val deviceInfo2 = RewardsDeps.DeviceInfo2 { manifestHolder.deviceIdManager.value }
    override val tracker: Tracker get() = this
    override val errorReporter: CrashReporter get() = crashReporter
    override fun exception(message: String, error: String?) {
        eventTracker.track("sk_exception", extra1 = message, extra2 = error)
    }

    // --- services ---
    override fun activityTracker(): ActivityTracker = activityTracker

    // --- fullscreen (interstitial, rewarded, reward instead of interstitial) ---
    val adFullscreenManager: FullscreenAdService get() = ServiceLocator.adFullscreenManager.value
    val offlineAdPurchaseManager: OfflineAdPurchaseManager get() = ServiceLocator.offlineAdPurchaseManager.value
    val rewardInsteadInterstitialManager: KhanManagerApi get() = ServiceLocator.rewardInsteadInterstitialManager.value
    val rewardInsteadInterstitialCallbacks: RewardInsteadInterstitialCallbacks get() = ServiceLocator.rewardInsteadInterstitialCallbacks.value
    val interstitialLoader: FullscreenAdLoader get() = ServiceLocator.interstitialLoader.value
    val rewardedLoader: FullscreenAdLoader get() = ServiceLocator.rewardedLoader.value
    val interstitialShower: AdShowerImpl get() = ServiceLocator.interstitialShower.value
    val rewardedShower: AdShowerImpl get() = ServiceLocator.rewardedShower.value
    val skipService: AdFullscreenSkipService get() = ServiceLocator.skipService.value
    val placementRules: PlacementRulesImpl get() = ServiceLocator.placementRules.value
    val replacementPolicy: ReplacementPolicyImpl get() = ServiceLocator.replacementPolicy.value
    val promoAds: PromoAdsImpl get() = ServiceLocator.promoAds.value
    val adStats: AdStatsImpl get() = ServiceLocator.adStats.value
    val showListener: AdShowListenerImpl get() = ServiceLocator.showListener.value
    val showHistory: ShowHistoryImpl get() = ServiceLocator.showHistory.value
    val memoryMonitor: MemoryMonitorImpl get() = ServiceLocator.memoryMonitor.value
    val premiumState: PremiumStateImpl get() = ServiceLocator.premiumState.value
    val revenueTracker: RevenueTrackerImpl get() = ServiceLocator.revenueTracker.value
    val ltvTracker: LtvTrackerImpl get() = ServiceLocator.ltvTracker.value
    val impressionTracker: ImpressionTrackerImpl get() = ServiceLocator.impressionTracker.value
    val interstitialLostTracker: AdInterstitialLostTrackerImpl get() = ServiceLocator.interstitialLostTracker.value
    val adVisibility: AdVisibilityTrackerImpl get() = ServiceLocator.adVisibility.value
    val sayAnalytics: SayAnalyticsImpl get() = ServiceLocator.sayAnalytics.value
    val waterfallConfig: WaterfallConfigProviderImpl get() = ServiceLocator.waterfallConfig.value
    val skipReporter: SkipReporterImpl get() = ServiceLocator.skipReporter.value
    val initConfig: InitConfigImpl get() = ServiceLocator.initConfig.value
    val adsPause: AdsPauseImpl get() = ServiceLocator.adsPause.value
    val showBlocker: ShowBlockerImpl get() = ServiceLocator.showBlocker.value
    val adTimer: AdTimerImpl get() = ServiceLocator.adTimer.value
    val offerwall: OfferwallManager get() = ServiceLocator.offerwallManager.value
    val firebase: FirebaseAnalyticsTracker get() = ServiceLocator.firebaseAnalytics.value
    @JvmField
    val coroutineScope: Lazy<CoroutineScope> = ServiceLocator.coroutineScopeLogic
    val currentDateTime: pellevan.shared.common.CurrentDateTime get() = manifestHolder.currentDateTime
    val khanHost: KhanHost get() = ServiceLocator.khanHost.value

    val appWatch: AppWatch get() = ServiceLocator.appWatch.value

    // --- debug menu ---
    val debugManager: DebugManagerImpl get() = ServiceLocator.debugManager.value
    val debugMenu: SettingsStoreImpl get() = ServiceLocator.debugSettings.value
    override val backgroundScope: CoroutineScope get() = coroutineScopeLogic
    override val mainScope: CoroutineScope get() = CoroutineScope(coroutineScopeLogic.coroutineContext + dispatchers.mainDispatcher)
    override val settings: SettingsStoreImpl get() = debugMenu
    @JvmField
    val core: SharedExternalDependencies = manifestHolder

    // --- SayKit API (saykitkt) ---
    /** SayKit.kt reads the fullscreen engine's lost-interstitial tracker under this name (level starts reset it). */
    val adInterstitialLostTracker: AdInterstitialLostTrackerImpl get() = interstitialLostTracker
}
