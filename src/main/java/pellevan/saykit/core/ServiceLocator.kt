package pellevan.saykit.core

import android.app.Application
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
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

    // --- analytics (events, levels, tutorial, economy, memory, power) ---
    /** Where event batches are posted; tests and the runner point it at the local stand-in. */
    @JvmStatic
    @Volatile
    var eventsServerUrl: String = System.getProperty("saykit.events.url") ?: "https://events.saykit.example/v1/events"

    internal val analyticsComponent: Lazy<AnalyticsComponent> = lazy { AnalyticsComponent(appComponent.value, eventsServerUrl) }

    internal val analyticsEventsHandler: Lazy<AnalyticsEventsHandler> = lazy {
        AnalyticsEventsHandler(analyticsComponent.value).also { analyticsComponent.value.scheduler.markReady() }
    }

    @JvmField
    val eventContext: Lazy<EventContext> = lazy { EventContext(application.value) }

    @JvmField
    val storage: Lazy<Storage> = lazy { StorageImpl(application.value) }

    @JvmField
    val playingTimer: Lazy<PlayingTimer> = lazy { PlayingTimerImpl(application.value) }

    @JvmField
    val levelTimer: Lazy<LevelTimer> = lazy { LevelTimerImpl(appComponent.value) }

    @JvmField
    val eventTracker: Lazy<EventTracker> = lazy { EventTrackerImpl(appComponent.value) }

    @JvmField
    val analytics: Lazy<Analytics> = lazy { EventTrackerAnalytics(eventTracker.value) }

    @JvmField
    val levelTracker: Lazy<LevelTracker> = lazy { LevelTrackerImpl(appComponent.value) }

    @JvmField
    val economyTracker: Lazy<EconomyTracker> = lazy { EconomyTrackerImpl(appComponent.value) }

    @JvmField
    val memoryTracker: Lazy<MemoryTracker> = lazy { MemoryTrackerImpl(appComponent.value) }

    @JvmField
    val gameContext: Lazy<GameContext> = lazy { GameContextImpl(eventContext.value) }

    @JvmField
    val playerId: Lazy<PlayerId> = lazy { PlayerId(eventContext.value) }

    @JvmField
    val realmParams: Lazy<RealmParams> = lazy { RealmParams(eventContext.value) }

    @JvmField
    val externalData: Lazy<ExternalData> = lazy { ExternalDataImpl(eventContext.value) }

    @JvmField
    val experimentDeviceId: Lazy<ExperimentDeviceId> = lazy { ExperimentDeviceId(eventContext.value) }

    @JvmField
    val firebaseUID: Lazy<FirebaseUid> = lazy { FirebaseUid(eventContext.value) }

    @JvmField
    val pushTokenSubscriber: Lazy<PushTokenSubscriber> = lazy { PushTokenSubscriber() }

    @JvmField
    val firebaseAnalytics: Lazy<FirebaseAnalyticsTracker> = lazy { FirebaseAnalyticsTracker(appComponent.value) }
}
