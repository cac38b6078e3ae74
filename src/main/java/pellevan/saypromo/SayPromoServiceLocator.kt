/*
 * Builds and holds one process-wide object graph for the SDK. A single locator object implements
 * every component's Dependencies interface, creates each component lazily on first access by
 * passing itself in, and forwards platform services to the caller-supplied SayPromo.Dependencies.
 * Components find their collaborators by reading properties of that same object, so what gets
 * built, and in what order, follows from which property is read first rather than from declaration
 * order. The HTTP client comes from a chain of lazy values that tries to route traffic through
 * Cronet and falls back to plain OkHttp when no provider or engine is available. Two synchronized
 * getters create the locator on their first call and return the stored one afterwards.
 */
package pellevan.saypromo

import android.content.Context
import com.google.net.cronet.okhttptransport.CronetInterceptor
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import org.chromium.net.CronetEngine
import org.chromium.net.CronetProvider
import pellevan.saypromo.ad.AdController
import pellevan.saypromo.common.AdLoader
import pellevan.saypromo.common.AdResponseMapper
import pellevan.saypromo.common.ApiVersion
import pellevan.saypromo.common.CacheDirectories
import pellevan.saypromo.common.CoroutineContexts
import pellevan.saypromo.common.DebugFlag
import pellevan.saypromo.common.DeviceAudioInfo
import pellevan.saypromo.common.DeviceInfo
import pellevan.saypromo.common.EventsEngine
import pellevan.saypromo.common.FreeSpaceChecker
import pellevan.saypromo.common.GzipDecompressor
import pellevan.saypromo.common.JsParamsParser
import pellevan.saypromo.common.LinkMapper
import pellevan.saypromo.common.SdkVersion
import pellevan.saypromo.common.TemplateCacheLoader
import pellevan.saypromo.common.TokenLoader
import pellevan.saypromo.common.ZipExtractor
import pellevan.saypromo.manager.AdScreenDataManager
import pellevan.saypromo.manager.CreativePackageManager
import pellevan.saypromo.manager.DownloadManager
import pellevan.saypromo.manager.EventsManager
import pellevan.saypromo.manager.FilesManager
import pellevan.saypromo.manager.JsonManager
import pellevan.saypromo.manager.UrlManager
import pellevan.saypromo.platform.AvailableStorageMemory
import pellevan.saypromo.platform.NetworkClient
import pellevan.shared.common.AppInfo
import pellevan.shared.common.CurrentDateTime
import pellevan.shared.common.DateTimeFormatter
import pellevan.shared.common.IdGenerator
import pellevan.shared.common.Md5Generator
import pellevan.shared.common.TimeDiffer
import pellevan.shared.manager.AdvertisingIdManager
import pellevan.shared.manager.Base64Manager
import pellevan.shared.manager.DeviceIdManager
import pellevan.shared.ok_http.CronetProviders
import pellevan.shared.platform.AdvertisingClient
import pellevan.shared.platform.CurrentDuration
import pellevan.shared.platform.SettingsProperty
import pellevan.shared.platform.SystemInfo
import pellevan.shared.util.DefaultCoroutineScope
import pellevan.shared.util.timeouts

/**
 * Narrow view handed to callers; the implementation carries many more components, reachable only
 * through the Dependencies interfaces it implements.
 */
internal interface SayPromoServiceLocator {
    public val adScreenDataManager: AdScreenDataManager
    public val deviceAudioInfo: DeviceAudioInfo
    public val deviceInfo: DeviceInfo
    public val filesManager: FilesManager
    public val jsParamsParser: JsParamsParser
    public val linkMapper: LinkMapper
    public val sayPromo: SayPromo
}

/**
 * Holds the locator once it is created. It is private to this file, so only the two init functions
 * below assign it, and nothing here resets it to null.
 */
private var sayPromoServiceLocator: SayPromoServiceLocator? = null

/**
 * Builds a fresh locator on every call without touching the stored singleton; the synchronized
 * getters below are what make it process-wide.
 */
internal fun SayPromoServiceLocator(dependencies: SayPromo.Dependencies): SayPromoServiceLocator {
    // Every component receives this same object as its Dependencies. Where several of these
    // interfaces declare a member with the same name and type, the single override below satisfies
    // all of them.
    class SayPromoServiceLocatorImpl(
        private val dependencies: SayPromo.Dependencies
    ) : SayPromoServiceLocator,
        AdController.Dependencies,
        AdLoader.Dependencies,
        AdResponseMapper.Dependencies,
        AdScreenDataManager.Dependencies,
        AdvertisingClient.Dependencies,
        AdvertisingIdManager.Dependencies,
        AppInfo.Dependencies,
        CacheDirectories.Dependencies,
        CreativePackageManager.Dependencies,
        CurrentDateTime.Dependencies,
        DeviceIdManager.Dependencies,
        DeviceInfo.Dependencies,
        DeviceAudioInfo.Dependencies,
        DownloadManager.Dependencies,
        EventsEngine.Dependencies,
        EventsManager.Dependencies,
        FilesManager.Dependencies,
        FreeSpaceChecker.Dependencies,
        JsonManager.Dependencies,
        NetworkClient.Dependencies,
        SayPromo.Dependencies,
        SayPromoDependencies,
        SettingsProperty.Dependencies,
        SystemInfo.Dependencies,
        pellevan.shared.manager.JsonManager.Dependencies,
        TemplateCacheLoader.Dependencies,
        TimeDiffer.Dependencies,
        TokenLoader.Dependencies,
        UrlManager.Dependencies
    {
        // Each by lazy uses Kotlin's default synchronized mode, so a component is built at most
        // once per locator, even when it is first read from several threads.
        override val adLoader: AdLoader by lazy {
            AdLoader(this)
        }

        override val adResponseMapper by lazy {
            AdResponseMapper(this)
        }

        override val adScreenDataManager: AdScreenDataManager by lazy {
            AdScreenDataManager(this)
        }

        override val apiVersion: ApiVersion by lazy { ApiVersion() }
        override val availableStorageMemory: AvailableStorageMemory by lazy { AvailableStorageMemory() }
        override val base64Manager: Base64Manager by lazy { Base64Manager() }
        override val cacheDirectories: CacheDirectories by lazy { CacheDirectories(this) }

        // The Main dispatcher serves UI work and the IO dispatcher serves background work. The
        // pair is built once and shared by every component that reads it.
        override val coroutineContexts by lazy {
            createCoroutineContexts()
        }

        // One scope is shared by all components for as long as this locator lives.
        override val coroutineScope: CoroutineScope by lazy { DefaultCoroutineScope() }

        override val creativePackageManager: CreativePackageManager by lazy { CreativePackageManager(this) }
        override val debugFlag: DebugFlag by lazy { DebugFlag() }
        override val deviceInfo: DeviceInfo by lazy { DeviceInfo(this) }
        override val deviceAudioInfo: DeviceAudioInfo by lazy { DeviceAudioInfo(this) }
        override val downloadManager: DownloadManager by lazy { DownloadManager(this) }
        override val eventsEngine: EventsEngine by lazy { EventsEngine(this) }
        override val eventsManager: EventsManager by lazy { EventsManager(this) }
        override val filesManager: FilesManager by lazy { FilesManager(this) }
        override val freeSpaceChecker: FreeSpaceChecker by lazy { FreeSpaceChecker(this) }
        override val gzipDecompressor: GzipDecompressor by lazy { GzipDecompressor() }
        override val linkMapper: LinkMapper by lazy { LinkMapper() }
        override val jsonManager: JsonManager by lazy { JsonManager(this) }
        override val jsParamsParser: JsParamsParser by lazy { JsParamsParser() }
        override val networkClient: NetworkClient by lazy { NetworkClient(this) }
        // Reading this for the first time triggers the whole Cronet chain below, in this order:
        // providers, provider, engine, interceptor.
        override val okHttpClient: OkHttpClient by lazy { createOkHttpClient() }
        // The cast is an upcast that always succeeds because the class implements
        // SayPromoDependencies; it only fixes the static type passed to SayPromo.
        override val sayPromo: SayPromo by lazy { SayPromo(this as SayPromoDependencies) }
        override val sdkVersion: SdkVersion by lazy { SdkVersion() }
        override val templateCacheLoader: TemplateCacheLoader by lazy { TemplateCacheLoader(this) }
        override val tokenLoader: TokenLoader by lazy { TokenLoader(this) }
        override val urlManager: UrlManager by lazy { UrlManager(this) }
        override val zipExtractor: ZipExtractor by lazy { ZipExtractor() }

        private fun createCoroutineContexts(): CoroutineContexts {
            return CoroutineContexts(
                ui = Dispatchers.Main,
                work = Dispatchers.IO
            )
        }

        // The 40-second value goes to the shared timeouts extension. Retries after connection
        // failures are turned off, so a failed connection surfaces to the caller instead of OkHttp
        // silently trying again.
        private fun createOkHttpClient(): OkHttpClient =
            OkHttpClient.Builder()
                .timeouts(40.toDuration(DurationUnit.SECONDS))
                .retryOnConnectionFailure(false)
                .run {
                    // addInterceptor returns the builder, so the elvis branch runs only when no
                    // interceptor exists. In that case the unchanged builder is used and requests
                    // go through OkHttp's own network stack.
                    cronetInterceptor?.let { addInterceptor(it) } ?: this
                }
                .build()

        // Null when there is no provider, or when building the engine throws.
        private val cronetEngine: CronetEngine? by lazy { createCronetEngine(cronetProvider) }

        private fun createCronetEngine(provider: CronetProvider?): CronetEngine? {
            // No provider on this device means no engine and, further down the chain, no
            // interceptor.
            if (provider == null) return null
            // QUIC hints let Cronet try QUIC for the three listed hosts on port 443 from the first
            // request. The HTTP cache is disabled with a size of zero, so Cronet does not cache
            // responses.
            return provider
                .createBuilder()
                .addQuicHint("adserver.example", 443, 443)
                .addQuicHint("cdn.example", 443, 443)
                .addQuicHint("edge.example", 443, 443)
                .enableHttpCache(CronetEngine.Builder.HTTP_CACHE_DISABLED, 0L)
                .enableQuic(true)
                .safetyBuild()
        }

        // Falls back to no Cronet engine if building fails
        private fun CronetEngine.Builder.safetyBuild(): CronetEngine? =
            try {
                build()
            } catch (t: Throwable) {
                // Because Throwable is caught rather than Exception, Errors thrown from build also
                // yield null instead of propagating.
                null
            }

        // Looking up the provider needs context, which reads through to the supplied dependencies.
        private val cronetProvider: CronetProvider? by lazy { cronetProviders.get() }

        private val cronetProviders: CronetProviders by lazy { CronetProviders(context) }

        private val cronetInterceptor: Interceptor? by lazy { createCronetInterceptor(cronetEngine) }

        private fun createCronetInterceptor(engine: CronetEngine?): Interceptor? {
            // Without an engine there is nothing to wrap, so OkHttp is left without the Cronet
            // interceptor.
            engine ?: return null

            // The interceptor hands each OkHttp request to this engine.
            return CronetInterceptor.newBuilder(engine).build()
        }

        // The locator itself implements AdController.Dependencies, so every call returns the same
        // shared object rather than a new one, and all controllers share its lazily built
        // components.
        override fun createAdControllerDependencies(): AdController.Dependencies {
            return this
        }

        // This getter and the ones after it read the supplied dependencies on every access instead
        // of caching them, so the locator always reflects whatever that object currently returns.
        override val advertisingClient: AdvertisingClient
            get() = dependencies.advertisingClient

        override val advertisingIdManager: AdvertisingIdManager
            get() = dependencies.advertisingIdManager

        override val appInfo: AppInfo
            get() = dependencies.appInfo

        override val context: Context
            get() = dependencies.context

        override val currentDateTime: CurrentDateTime
            get() = dependencies.currentDateTime

        override val currentDuration: CurrentDuration
            get() = dependencies.currentDuration

        override val dateTimeFormatter: DateTimeFormatter
            get() = dependencies.dateTimeFormatter

        override val deviceIdManager: DeviceIdManager
            get() = dependencies.deviceIdManager

        override val idGenerator: IdGenerator
            get() = dependencies.idGenerator

        override val md5Generator: Md5Generator
            get() = dependencies.md5Generator

        override val settingsProperty: SettingsProperty
            get() = dependencies.settingsProperty

        // The qualified name is needed because this package has its own JsonManager, which the
        // locator also builds.
        override val sharedJsonManager: pellevan.shared.manager.JsonManager
            get() = dependencies.sharedJsonManager

        override val systemInfo: SystemInfo
            get() = dependencies.systemInfo

        override val timeDiffer: TimeDiffer
            get() = dependencies.timeDiffer
    }
    return SayPromoServiceLocatorImpl(dependencies)
}

@Synchronized
internal fun getSayPromoServiceLocator(context: Context): SayPromoServiceLocator =
    sayPromoServiceLocator ?: initSayPromoServiceLocator(context)

/**
 * If the context-based getter already created the locator, the dependencies passed here are not
 * used.
 */
@Synchronized
internal fun getSayPromoServiceLocator(dependencies: SayPromo.Dependencies): SayPromoServiceLocator =
    sayPromoServiceLocator ?: initSayPromoServiceLocator(dependencies)

private fun initSayPromoServiceLocator(context: Context): SayPromoServiceLocator {
    // Default dependencies are built from the context, and the new locator is stored before it is
    // returned.
    return SayPromoServiceLocator(SayPromo.Dependencies.create(context)).also { sayPromoServiceLocator = it }
}

/**
 * Stores the locator built from the caller's dependencies; it is only reached under the getter's
 * lock.
 */
private fun initSayPromoServiceLocator(dependencies: SayPromo.Dependencies): SayPromoServiceLocator =
    SayPromoServiceLocator(dependencies).also { sayPromoServiceLocator = it }
