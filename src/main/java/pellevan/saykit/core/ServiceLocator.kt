package pellevan.saykit.core

import android.app.Application
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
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

    // --- purchases (purchases) ---
    /** Host of SayKit's billing server (validation, web shop); the `saykit.server` setting redirects it. */
    private const val BILLING_SERVER = "https://billing.saykit.example"

    @JvmField
    val googleBilling: Lazy<GoogleBilling> = lazy { GoogleBilling(application.value, appComponent.value) }

    @JvmField
    val billingManager: Lazy<BillingManager> = lazy {
        BillingManagerImpl(
            BillingManagerImpl.Dependencies(
                application.value, appComponent.value, BillingDatabase.create(application.value), googleBilling.value,
                PurchaseValidator(BILLING_SERVER, null, appComponent.value, httpClient.value),
            ),
        )
    }

    @JvmField
    val billingRequestHandler: Lazy<BillingRequestHandler> = lazy {
        BillingRequestHandlerImpl(
            application.value, coroutineScopeLogic.value, billingManager.value as BillingManagerImpl, appComponent.value,
            BILLING_SERVER, null, httpClient.value,
        )
    }

    @JvmField
    val googlePlaySubscriptions: Lazy<GooglePlaySubscriptions> = lazy { GooglePlaySubscriptionsImpl(application.value) }
}
