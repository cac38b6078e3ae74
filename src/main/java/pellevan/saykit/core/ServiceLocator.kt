package pellevan.saykit.core

import android.app.Application
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import pellevan.shared.SharedDependencies
import pellevan.saykit.feature.purchase.data.db.BillingDatabase
import pellevan.saykit.platform.CrashReporterImpl
import pellevan.saykit.platform.CrashlyticsWrapper

/**
 * SayKit's object graph: built once from the Application ([init]); each service is created on first use.
 * Java reads the members as static fields (`ServiceLocator.logger.getValue()`), Kotlin as `by ServiceLocator.x`.
 * Each area adds its services in its own section below.
 */
object ServiceLocator {
    @Volatile
    private var app: Application? = null

    @JvmStatic
    fun init(application: Application) {
        if (app != null) return
        synchronized(this) {
            if (app == null) app = application
        }
        appLoadTimer.value
    }

    @JvmStatic
    val isInitialized: Boolean get() = app != null

    // --- foundation (graph) ---
    @JvmField
    val application: Lazy<Application> = lazy { checkNotNull(app) { "ServiceLocator.init(application) was not called" } }

    @JvmField
    val appComponent: Lazy<AppComponent2> = lazy { AppComponent2() }

    @JvmField
    val gson: Lazy<Gson> = lazy { Gson() }

    @JvmField
    val jsonConverter: Lazy<JsonConverter> = lazy { JsonConverterImpl(appComponent.value) }

    @JvmField
    val logger: Lazy<Logger> = lazy { SayKitLogger() }

    @JvmField
    val crashlytics: Lazy<CrashlyticsWrapper> = lazy { CrashlyticsWrapper() }

    @JvmField
    val crashReporter: Lazy<CrashReporter> = lazy { CrashReporterImpl(crashlytics) }

    @JvmField
    val dispatcherProvider: Lazy<DispatcherProvider> = lazy { LogicDispatchers() }

    @JvmField
    val coroutineContexts: Lazy<CoroutineContexts> = lazy { CoroutineContextsImpl(dispatcherProvider.value) }

    @JvmField
    val coroutineScopeLogic: Lazy<CoroutineScope> = lazy { CoroutineScope(SupervisorJob() + dispatcherProvider.value.logicDispatcher) }

    @JvmField
    val activityTracker: Lazy<ActivityTracker> = lazy { ActivityTrackerImpl() }

    @JvmField
    val httpClient: Lazy<OkHttpClient> = lazy { OkHttpClient.Builder().addInterceptor(ServerHosts).build() }

    val appDirectories: Lazy<AppDirectoriesImpl> = lazy { AppDirectoriesImpl(appComponent.value) }

    // --- start, remote config, deep links (graph) ---
    val dependencies: Lazy<SayKitDependencies> = lazy { SayKitDependencies(SharedDependencies(application.value)) }

    val appKey: Lazy<AppKey> = lazy { AppKeyProvider(appComponent.value) }

    val configUrlSource: Lazy<ConfigUrlSource> = lazy { ConfigUrlProvider(appComponent.value) }

    val initializer: Lazy<Initializer> = lazy { InitializerImpl(appComponent.value) }

    val remoteConfigManager: Lazy<RemoteConfigManager> = lazy { RemoteConfigManagerImpl(appComponent.value) }

    val liveRequestsManager: Lazy<LiveRequestsManager> = lazy { LiveRequestsManagerImpl(appComponent.value) }

    val sessionIdProvider: Lazy<SessionIdProvider> = lazy { SessionIdProviderImpl() }

    val sdkInfo: Lazy<SdkInfo> = lazy { SdkInfoImpl(appComponent.value) }

    val deepLinkHandler: Lazy<DeepLinkHandler> = lazy { DeepLinkHandlerImpl(appComponent.value) }

    // --- purchases (purchases) ---
    /** Host of SayKit's billing server (validation, web shop); the `saykit.server` setting redirects it. */
    private const val BILLING_SERVER = "https://billing.saykit.example"

    val googleBilling: Lazy<GoogleBilling> = lazy { GoogleBilling(application.value, appComponent.value) }

    val billingManager: Lazy<BillingManager> = lazy {
        BillingManagerImpl(
            BillingManagerImpl.Dependencies(
                application.value, appComponent.value, BillingDatabase.create(application.value), googleBilling.value,
                PurchaseValidator(BILLING_SERVER, (appKey.value as AppKeyProvider).appKey, appComponent.value, httpClient.value),
            ),
        )
    }

    val billingRequestHandler: Lazy<BillingRequestHandler> = lazy {
        BillingRequestHandlerImpl(
            application.value, coroutineScopeLogic.value, billingManager.value as BillingManagerImpl, appComponent.value,
            BILLING_SERVER, (appKey.value as AppKeyProvider).appKey, httpClient.value,
        )
    }

    val googlePlaySubscriptions: Lazy<GooglePlaySubscriptions> = lazy { GooglePlaySubscriptionsImpl(application.value) }

    // --- SayPay transactions (transactions) ---
    /** The web shop user's transactions, as the debug menu's transactions screen reads them; the user is the web shop's external id. */
    @JvmField
    val billingManager2: Lazy<BillingManager2> = lazy {
        BillingManager2Impl(BILLING_SERVER, appComponent.value, httpClient.value) {
            (billingRequestHandler.value as BillingRequestHandlerImpl).webShopExternalId
        }
    }

    // --- analytics (events, levels, tutorial, economy, memory, power) ---
    /** Where event batches are posted; tests and the runner point it at the local stand-in. */
    @JvmStatic
    @Volatile
    var eventsServerUrl: String = System.getProperty("saykit.events.url") ?: "https://events.saykit.example/v1/events"

    internal val analyticsComponent: Lazy<AnalyticsComponent> = lazy { AnalyticsComponent(appComponent.value) { eventsServerUrl } }

    internal val analyticsEventsHandler: Lazy<AnalyticsEventsHandler> = lazy {
        AnalyticsEventsHandler(analyticsComponent.value)
    }

    val eventContext: Lazy<EventContext> = lazy { EventContext(application.value) }

    val storage: Lazy<Storage> = lazy { StorageImpl(application.value) }

    val playingTimer: Lazy<PlayingTimer> = lazy { PlayingTimerImpl(application.value) }

    val levelTimer: Lazy<LevelTimer> = lazy { LevelTimerImpl(appComponent.value) }

    val eventTracker: Lazy<EventTracker> = lazy { EventTrackerImpl(appComponent.value) }

    @JvmField
    val analytics: Lazy<Analytics> = lazy { EventTrackerAnalytics(eventTracker.value) }

    val levelTracker: Lazy<LevelTracker> = lazy { LevelTrackerImpl(appComponent.value) }

    val economyTracker: Lazy<EconomyTracker> = lazy { EconomyTrackerImpl(appComponent.value) }

    val memoryTracker: Lazy<MemoryTracker> = lazy { MemoryTrackerImpl(appComponent.value) }

    val gameContext: Lazy<GameContext> = lazy { GameContextImpl(eventContext.value) }

    val playerId: Lazy<PlayerId> = lazy { fileHandler.value; PlayerId(eventContext.value) }

    val realmParams: Lazy<RealmParams> = lazy { RealmParams(eventContext.value) }

    val externalData: Lazy<ExternalData> = lazy { ExternalDataImpl(eventContext.value) }

    val experimentDeviceId: Lazy<ExperimentDeviceId> = lazy { ExperimentDeviceId(eventContext.value) }

    val firebaseUID: Lazy<FirebaseUid> = lazy { FirebaseUid(eventContext.value) }

    val pushTokenSubscriber: Lazy<PushTokenSubscriber> = lazy { PushTokenSubscriber() }

    val firebaseAnalytics: Lazy<FirebaseAnalyticsTracker> = lazy { FirebaseAnalyticsTracker(appComponent.value) }

    // --- analytics2 (Facebook, power and user tracking, app load, attribution) ---
    val facebookStateHolder: Lazy<FacebookStateHolder> = lazy { FacebookState(appComponent.value) }

    val facebook: Lazy<FacebookManager> = lazy { FacebookEventLogger(appComponent.value) }

    val powerStateSource: Lazy<PowerStateSource> = lazy { PowerThrottlingMonitor(appComponent.value) }

    val powerTracker: Lazy<PowerTracker> = lazy { PowerStateMonitor(appComponent.value) }

    val userTracker: Lazy<UserTracker> = lazy { UserTrackerImpl(appComponent.value) }

    val currentDuration: Lazy<pellevan.shared.platform.CurrentDuration> = lazy { pellevan.shared.platform.CurrentDuration() }

    val timeDiffer: Lazy<pellevan.shared.common.TimeDiffer> = lazy {
        pellevan.shared.common.TimeDiffer(object : pellevan.shared.common.TimeDiffer.Dependencies {
            override val currentDuration get() = this@ServiceLocator.currentDuration.value
        })
    }

    /** Created by [init], so its start time is the app's start. */
    val appLoadTimer: Lazy<AppLoadTimerImpl> = lazy { AppLoadTimerImpl(appComponent.value) }

    // --- ads ---
    @JvmField
    val adManager: Lazy<AdManager> = lazy { AdManagerImpl(appComponent.value) }

    val adBannerManager: Lazy<AdBannerManager> = lazy { AdBannerManagerImpl(appComponent.value) }

    val bannerAdView: Lazy<BannerAdView> = lazy { BannerAdView(appComponent.value) }

    val offerwallManager: Lazy<OfferwallManager> = lazy { OfferwallManagerImpl(appComponent.value) }

    // --- in-play, premium / no-ads, offerwall reward (inplay) ---
    val premium: Lazy<PremiumManager> = lazy { PremiumManagerImpl(appComponent.value) }

    val removeAds: Lazy<RemoveAds> = lazy { RemoveAdsState(appComponent.value) }

    val adInPlayManager: Lazy<AdManagerBase> = lazy { AdInPlayManagerImpl(appComponent.value) }

    val inPlayAdController: Lazy<AdInPlayApi> = lazy { InPlayAdControllerImpl(appComponent.value) }

    val inPlayServiceRegistry: Lazy<ServiceRegistryImpl> = lazy { ServiceRegistryImpl(application.value.filesDir) }

    val inPlayAdStates: Lazy<AdStateSourceImpl> = lazy { AdStateSourceImpl() }

    // --- services (consent, language, localization, notifications, rate app, support, SayLogin) ---
    @JvmField
    val systemLanguageProvider: Lazy<SystemLanguageProvider> = lazy {
        SystemLanguageProviderImpl(object : SystemLanguageProvider.Dependencies {
            override val context get() = application.value
        })
    }

    /** SayKit's state file ([ConsentState]): read on first use, then rewritten by [StateFileWriter] on every change. */
    @JvmField
    val fileHandler: Lazy<java.io.File> = lazy {
        java.io.File(appDirectories.value.filesDir, "saykit_state.json").also { file ->
            ConsentState.load(file)
            coroutineScopeLogic.value.launch(start = kotlinx.coroutines.CoroutineStart.UNDISPATCHED) { ConsentState.changes.collect(StateFileWriter.instance) }
        }
    }

    @JvmField
    val languageManager: Lazy<LanguageManager> = lazy {
        fileHandler.value
        LanguageManagerImpl(object : LanguageManagerImpl.Dependencies {
            override val systemLanguageProvider get() = this@ServiceLocator.systemLanguageProvider.value
            override val coroutineScopeLogic get() = this@ServiceLocator.coroutineScopeLogic.value
        })
    }

    @JvmField
    val localization: Lazy<Localization> = lazy {
        LocalizationImpl(object : Localization.Dependencies {
            override val fileDirs get() = application.value
            override val languageManager get() = this@ServiceLocator.languageManager.value
            override val gson get() = this@ServiceLocator.gson.value
        })
    }

    @JvmField
    val rateApp: Lazy<RateApp> = lazy {
        fileHandler.value
        RateAppImpl(object : RateApp.Dependencies {
            override val reviewLauncher = ReviewLauncher(appComponent.value)
            override val logger get() = this@ServiceLocator.logger.value
            override val coroutineScopeLogic get() = this@ServiceLocator.coroutineScopeLogic.value
            override val storage get() = this@ServiceLocator.storage.value
            override val eventTracker get() = this@ServiceLocator.eventTracker.value
        })
    }

    @JvmField
    val consentManager: Lazy<ConsentManager> = lazy {
        fileHandler.value
        ConsentManagerImpl(object : ConsentManager.Dependencies {
            override val consentMediator = ConsentMediator(appComponent.value, listOf(ConsentAdapterBase(application.value)))
        })
    }

    @JvmField
    val notificationCenter: Lazy<NotificationCenter> = lazy {
        val app = application.value
        NotificationCenter(object : NotificationCenter.Dependencies {
            override val context get() = app
            override val notificationApi: NotificationApi = NotificationPresenter(object : AppDependencies {
                override val notificationManager = app.getSystemService(android.app.NotificationManager::class.java)!!
                override val logger get() = this@ServiceLocator.logger.value
                override val analytics get() = this@ServiceLocator.analytics.value
                override val clock get() = dispatcherProvider.value
                override val context get() = app
                override val permissionManager = pellevan.shared.manager.PermissionManager(object : pellevan.shared.manager.PermissionManager.Dependencies {
                    override val context get() = app
                })
                override val scope get() = this@ServiceLocator.coroutineScopeLogic.value
            })
            override val gson get() = this@ServiceLocator.gson.value
            override val logger get() = this@ServiceLocator.logger.value
            override val analytics get() = this@ServiceLocator.analytics.value
            override val coroutineScopeLogic get() = this@ServiceLocator.coroutineScopeLogic.value
        })
    }

    @JvmField
    val sayCatalogueManager: Lazy<SayCatalogueManager> = lazy {
        SayCatalogueManager(object : SayCatalogueManager.Dependencies {
            override val context get() = application.value
            override val analytics get() = this@ServiceLocator.analytics.value
        })
    }

    @JvmField
    val supportRepository: Lazy<SupportRepository> = lazy {
        SupportRepositoryImpl(httpClient.value) { synchronized(ConsentState.LOCK) { ConsentState.playerId } }
    }

    @JvmField
    val supportRouter: Lazy<SupportRouter> = lazy { SupportUrlFactory(appComponent.value) }

    @JvmField
    val supportAnalytics: Lazy<SupportAnalytics> = lazy { SupportAnalytics(analytics.value) }

    @JvmField
    val errorTracker: Lazy<ErrorTracker> = lazy { ErrorTracker(analytics.value, crashReporter.value, logger.value) }

    @JvmField
    val supportPage: Lazy<SupportPage> = lazy {
        SupportPageImpl(object : SupportPage.Dependencies {
            override val context get() = application.value
            override val activityTracker get() = this@ServiceLocator.activityTracker.value
            override val supportRepository get() = this@ServiceLocator.supportRepository.value
            override val uuidGenerator get() = dependencies.value.shared.uuidGenerator
            override val coroutineScopeLogic get() = this@ServiceLocator.coroutineScopeLogic.value
        })
    }

    @JvmField
    val loginStateHolder: Lazy<LoginStateHolder> = lazy { LoginStateHolder(application.value) }

    @JvmField
    val sayLoginManager: Lazy<SayLoginManager> = lazy {
        SayLoginManagerImpl(object : SayLoginManagerImpl.Dependencies {
            override fun currentStore() = loginStateHolder.value
            override val activityTracker get() = this@ServiceLocator.activityTracker.value
            override val coroutineContexts get() = this@ServiceLocator.coroutineContexts.value
            override val coroutineScopeLogic get() = this@ServiceLocator.coroutineScopeLogic.value
        })
    }

    @JvmField
    val localConfig: Lazy<LocalConfig> = lazy { LocalConfigImpl(logger.value, storage.value) }

    @JvmField
    val memoryInfo: Lazy<MemoryInfo> = lazy {
        MemoryInfoImpl(object : MemoryInfo.Dependencies {
            override val ramInfoProvider = pellevan.shared.platform.info.RamInfoProvider(object : pellevan.shared.platform.info.RamInfoProvider.Dependencies {
                override val context get() = application.value
            })
        })
    }

    // --- SayKit API (saykitkt) ---
    /** The start settings the game passed to SayKit.initIfNeeded (the Initializer puts them here). */
    @JvmField
    val sayKitConfigHolder: Lazy<SayKitConfigHolder> = lazy { SayKitConfigHolder() }

    val billingTracker: Lazy<BillingTracker> = lazy { BillingTracker(analytics.value) }

    val deviceId: Lazy<DeviceId> = lazy { DeviceIdImpl(appComponent.value) }

    val advertisingId: Lazy<AdvertisingId> = lazy { AdvertisingIdImpl(appComponent.value) }

    val appVersionWithSegment: Lazy<AppVersionWithSegment> = lazy { AppVersionWithSegmentImpl(appComponent.value) }

    val userId: Lazy<UserId> = lazy { UserIdImpl(sayLoginManager) }

    // --- fullscreen (interstitial, rewarded, reward instead of interstitial) ---
    val adFullscreenManager: Lazy<FullscreenAdService> = lazy { AdManagerFullscreen(appComponent.value) }
    val offlineAdPurchaseManager: Lazy<OfflineAdPurchaseManager> = lazy { OfflineAdPurchaseManagerImpl(appComponent.value) }
    val rewardInsteadInterstitialCallbacks: Lazy<RewardInsteadInterstitialCallbacks> = lazy { RewardInsteadInterstitialCallbacks() }
    val khanHost: Lazy<KhanHost> = lazy { KhanHostImpl(appComponent.value) }
    val rewardInsteadInterstitialManager: Lazy<KhanManagerApi> = lazy { KhanManager(appComponent.value) }
    val interstitialLoader: Lazy<FullscreenAdLoader> = lazy { FullscreenAdLoaderImpl(AdFormat3.Interstitial, appComponent.value) }
    val rewardedLoader: Lazy<FullscreenAdLoader> = lazy { FullscreenAdLoaderImpl(AdFormat3.Rewarded, appComponent.value) }
    val interstitialShower: Lazy<AdShowerImpl> = lazy { AdShowerImpl(AdFormat3.Interstitial, appComponent.value) }
    val rewardedShower: Lazy<AdShowerImpl> = lazy { AdShowerImpl(AdFormat3.Rewarded, appComponent.value) }
    val skipService: Lazy<AdFullscreenSkipService> = lazy {
        AdFullscreenSkipService(AdsSkipContext(appComponent.value)).also { it.appStartTime = appComponent.value.currentDuration.value }
    }
    val placementRules: Lazy<PlacementRulesImpl> = lazy { PlacementRulesImpl(appComponent.value) }
    val replacementPolicy: Lazy<ReplacementPolicyImpl> = lazy { ReplacementPolicyImpl(appComponent.value) }
    val promoAds: Lazy<PromoAdsImpl> = lazy { PromoAdsImpl(appComponent.value) }
    val adStats: Lazy<AdStatsImpl> = lazy { AdStatsImpl(appComponent.value) }
    val showListener: Lazy<AdShowListenerImpl> = lazy { AdShowListenerImpl(appComponent.value) }
    val showHistory: Lazy<ShowHistoryImpl> = lazy { ShowHistoryImpl(appComponent.value) }
    val memoryMonitor: Lazy<MemoryMonitorImpl> = lazy { MemoryMonitorImpl(appComponent.value) }
    val premiumState: Lazy<PremiumStateImpl> = lazy { PremiumStateImpl(appComponent.value) }
    val revenueTracker: Lazy<RevenueTrackerImpl> = lazy { RevenueTrackerImpl(appComponent.value) }
    val ltvTracker: Lazy<LtvTrackerImpl> = lazy { LtvTrackerImpl(appComponent.value) }
    val impressionTracker: Lazy<ImpressionTrackerImpl> = lazy { ImpressionTrackerImpl() }
    val interstitialLostTracker: Lazy<AdInterstitialLostTrackerImpl> = lazy { AdInterstitialLostTrackerImpl(appComponent.value) }
    val adVisibility: Lazy<AdVisibilityTrackerImpl> = lazy { AdVisibilityTrackerImpl(appComponent.value) }
    val sayAnalytics: Lazy<SayAnalyticsImpl> = lazy { SayAnalyticsImpl(appComponent.value) }
    val waterfallConfig: Lazy<WaterfallConfigProviderImpl> = lazy { WaterfallConfigProviderImpl() }
    val skipReporter: Lazy<SkipReporterImpl> = lazy { SkipReporterImpl(appComponent.value) }
    val initConfig: Lazy<InitConfigImpl> = lazy { InitConfigImpl() }
    val adsPause: Lazy<AdsPauseImpl> = lazy { AdsPauseImpl() }
    val showBlocker: Lazy<ShowBlockerImpl> = lazy { ShowBlockerImpl(appComponent.value) }
    val adTimer: Lazy<AdTimerImpl> = lazy { AdTimerImpl(appComponent.value) }
    val appWatch: Lazy<AppWatch> = lazy { AppWatch(appComponent.value) }
    // --- debug menu (debug) ---
    @JvmField
    val debugManager: Lazy<DebugManagerImpl> = lazy { DebugManagerImpl(appComponent.value) }

    /** The debug menu's ad settings. */
    @JvmField
    val debugSettings: Lazy<SettingsStoreImpl> = lazy { SettingsStoreImpl(application.value) }

    @JvmField
    val preferencesSource: Lazy<PreferencesSource> = lazy {
        PrefsProvider(object : StoreContextProvider {
            override fun getContext() = application.value
            override fun getStore() = PreferenceKeys(appComponent.value)
        })
    }
}
