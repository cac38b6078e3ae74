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
    TripleTapDependencies {
    // --- foundation (graph) ---
    val application: Application get() = ServiceLocator.application.value
    override val context: Context get() = application
    val gson: Gson get() = ServiceLocator.gson.value
    val jsonConverter: JsonConverter get() = ServiceLocator.jsonConverter.value
    override val logger: Logger get() = ServiceLocator.logger.value
    val crashReporter: CrashReporter get() = ServiceLocator.crashReporter.value
    val dispatchers: DispatcherProvider get() = ServiceLocator.dispatcherProvider.value
    val coroutineScopeLogic: CoroutineScope get() = ServiceLocator.coroutineScopeLogic.value
    override val activityTracker: ActivityTracker get() = ServiceLocator.activityTracker.value
    val httpClient: OkHttpClient get() = ServiceLocator.httpClient.value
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

    // --- ads ---
    val adManager: AdManager get() = ServiceLocator.adManager.value
    val adBannerManager: AdBannerManager get() = ServiceLocator.adBannerManager.value
    val bannerAdView: BannerAdView get() = ServiceLocator.bannerAdView.value
    /** The MAX banner unit (remote config ads_settings, like inplay_id), set when the config arrives. */
    var bannerAdUnitId: String? = null

    // --- services ---
    override fun activityTracker(): ActivityTracker = activityTracker

    // --- debug menu ---
    val debugManager: DebugManagerImpl get() = ServiceLocator.debugManager.value
    val debugMenu: SettingsStoreImpl get() = ServiceLocator.debugSettings.value
    override val backgroundScope: CoroutineScope get() = coroutineScopeLogic
    @JvmField
    val core: SharedExternalDependencies = manifestHolder
}
