package pellevan.saykit.core

import android.app.Application
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import okhttp3.OkHttpClient
import pellevan.shared.SharedDependencies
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

    @JvmField
    val httpClient: Lazy<OkHttpClient> = lazy { OkHttpClient.Builder().addInterceptor(ServerHosts).build() }

    @JvmField
    val appDirectories: Lazy<AppDirectoriesImpl> = lazy { AppDirectoriesImpl(appComponent.value) }

    // --- start, remote config, deep links (graph) ---
    @JvmField
    val dependencies: Lazy<SayKitDependencies> = lazy { SayKitDependencies(SharedDependencies(application.value)) }

    @JvmField
    val appKey: Lazy<AppKey> = lazy { AppKeyProvider(appComponent.value) }

    @JvmField
    val configUrlSource: Lazy<ConfigUrlSource> = lazy { ConfigUrlProvider(appComponent.value) }

    @JvmField
    val initializer: Lazy<Initializer> = lazy { InitializerImpl(appComponent.value) }

    @JvmField
    val remoteConfigManager: Lazy<RemoteConfigManager> = lazy { RemoteConfigManagerImpl(appComponent.value) }

    @JvmField
    val liveRequestsManager: Lazy<LiveRequestsManager> = lazy { LiveRequestsManagerImpl(appComponent.value) }

    @JvmField
    val sessionIdProvider: Lazy<SessionIdProvider> = lazy { SessionIdProviderImpl() }

    @JvmField
    val sdkInfo: Lazy<SdkInfo> = lazy { SdkInfoImpl(appComponent.value) }

    @JvmField
    val deepLinkHandler: Lazy<DeepLinkHandler> = lazy { DeepLinkHandlerImpl(appComponent.value) }
    // --- services (consent, language, localization, notifications, rate app, support, SayLogin) ---
    @JvmField
    val systemLanguageProvider: Lazy<SystemLanguageProvider> = lazy {
        SystemLanguageProviderImpl(object : SystemLanguageProvider.Dependencies {
            override val context get() = application.value
        })
    }

    @JvmField
    val languageManager: Lazy<LanguageManager> = lazy {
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
        RateAppImpl(object : RateApp.Dependencies {
            override val reviewLauncher = ReviewLauncher(appComponent.value)
            override val logger get() = this@ServiceLocator.logger.value
            override val coroutineScopeLogic get() = this@ServiceLocator.coroutineScopeLogic.value
        })
    }

    @JvmField
    val memoryInfo: Lazy<MemoryInfo> = lazy {
        MemoryInfoImpl(object : MemoryInfo.Dependencies {
            override val ramInfoProvider = pellevan.shared.platform.info.RamInfoProvider(object : pellevan.shared.platform.info.RamInfoProvider.Dependencies {
                override val context get() = application.value
            })
        })
    }
}
