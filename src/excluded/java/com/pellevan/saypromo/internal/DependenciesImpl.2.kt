/*
 * Builds the object graph for the SDK's internals, exposing each service as a Provider property of
 * the Dependencies interface, each created through either factoryProvider or singletonProvider.
 * Collaborators go to constructors as Provider handles rather than as built objects, so each
 * consumer resolves what it needs through value. The ad-loading steps are wired as a chain, Init
 * to Advertising to Json to Parser to Mapper to Files to Data, with every step sharing
 * eventsManager and all but Data sharing timeDiffer. The Android Context passed to the constructor
 * reaches only advertisingClient, androidId, appInfo, cacheDirectory and deviceInfo.
 */
package com.pellevan.saypromo.internal

import android.content.Context

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.pellevan.saypromo.internal.common.AdDisplayer
import com.pellevan.saypromo.internal.common.AdLoader
import com.pellevan.saypromo.internal.common.AdLoaderStepAdvertising
import com.pellevan.saypromo.internal.common.AdLoaderStepData
import com.pellevan.saypromo.internal.common.AdLoaderStepFiles
import com.pellevan.saypromo.internal.common.AdLoaderStepInit
import com.pellevan.saypromo.internal.common.AdLoaderStepJson
import com.pellevan.saypromo.internal.common.AdLoaderStepMapper
import com.pellevan.saypromo.internal.common.AdLoaderStepParser
import com.pellevan.saypromo.internal.common.AdScreenDataStorage
import com.pellevan.saypromo.internal.common.ApiVersion
import com.pellevan.saypromo.internal.common.AppInfo
import com.pellevan.saypromo.internal.common.CacheDirectory
import com.pellevan.saypromo.internal.common.CoroutineContexts
import com.pellevan.saypromo.internal.common.CoroutineScopeFactory
import com.pellevan.saypromo.internal.common.CreativeDataMapper
import com.pellevan.saypromo.internal.common.CurrentDuration
import com.pellevan.saypromo.internal.common.DateTimeFormatter
import com.pellevan.saypromo.internal.common.DeviceInfo
import com.pellevan.saypromo.internal.common.Downloader
import com.pellevan.saypromo.internal.common.EventsEngine
import com.pellevan.saypromo.internal.common.FileSinkCreator
import com.pellevan.saypromo.internal.common.FileWriter
import com.pellevan.saypromo.internal.common.IdGenerator
import com.pellevan.saypromo.internal.common.SignalGenerator
import com.pellevan.saypromo.internal.common.SignalLoader
import com.pellevan.saypromo.internal.common.TimeDiffer
import com.pellevan.saypromo.internal.common.impl.AdDisplayerImpl
import com.pellevan.saypromo.internal.common.impl.AdLoaderImpl
import com.pellevan.saypromo.internal.common.impl.AdLoaderStepAdvertisingImpl
import com.pellevan.saypromo.internal.common.impl.AdLoaderStepDataImpl
import com.pellevan.saypromo.internal.common.impl.AdLoaderStepFilesImpl
import com.pellevan.saypromo.internal.common.impl.AdLoaderStepInitImpl
import com.pellevan.saypromo.internal.common.impl.AdLoaderStepJsonImpl
import com.pellevan.saypromo.internal.common.impl.AdLoaderStepMapperImpl
import com.pellevan.saypromo.internal.common.impl.AdLoaderStepParserImpl
import com.pellevan.saypromo.internal.common.impl.AdScreenDataStorageImpl
import com.pellevan.saypromo.internal.common.impl.ApiVersionImpl
import com.pellevan.saypromo.internal.common.impl.AppInfoImpl
import com.pellevan.saypromo.internal.common.impl.CacheDirectoryImpl
import com.pellevan.saypromo.internal.common.impl.CoroutineContextsImpl
import com.pellevan.saypromo.internal.common.impl.CoroutineScopeFactoryImpl
import com.pellevan.saypromo.internal.common.impl.CreativeDataMapperImpl
import com.pellevan.saypromo.internal.common.impl.CurrentDurationImpl
import com.pellevan.saypromo.internal.common.impl.DateTimeFormatterImpl
import com.pellevan.saypromo.internal.common.impl.DeviceInfoImpl
import com.pellevan.saypromo.internal.common.impl.DownloaderImpl
import com.pellevan.saypromo.internal.common.impl.EventsEngineSimple
import com.pellevan.saypromo.internal.common.impl.FileSinkCreatorImpl
import com.pellevan.saypromo.internal.common.impl.FileWriterImpl
import com.pellevan.saypromo.internal.common.impl.IdGeneratorImpl
import com.pellevan.saypromo.internal.common.impl.SignalGeneratorImpl
import com.pellevan.saypromo.internal.common.impl.SignalLoaderImpl
import com.pellevan.saypromo.internal.common.impl.TimeDifferImpl
import com.pellevan.saypromo.internal.gson.AdDtoDeserializer
import com.pellevan.saypromo.internal.gson.CreativeDtoDeserializer
import com.pellevan.saypromo.internal.manager.AdvertisingManager
import com.pellevan.saypromo.internal.manager.Base64Manager
import com.pellevan.saypromo.internal.manager.DeviceIdManager
import com.pellevan.saypromo.internal.manager.DownloadManager
import com.pellevan.saypromo.internal.manager.EventsManager
import com.pellevan.saypromo.internal.manager.FilesManager
import com.pellevan.saypromo.internal.manager.JsonManager
import com.pellevan.saypromo.internal.manager.UrlManager
import com.pellevan.saypromo.internal.manager.impl.AdvertisingManagerImpl
import com.pellevan.saypromo.internal.manager.impl.Base64ManagerImpl
import com.pellevan.saypromo.internal.manager.impl.DeviceIdManagerImpl
import com.pellevan.saypromo.internal.manager.impl.DownloadManagerImpl
import com.pellevan.saypromo.internal.manager.impl.EventsManagerImpl
import com.pellevan.saypromo.internal.manager.impl.FilesManagerImpl
import com.pellevan.saypromo.internal.manager.impl.JsonManagerImpl
import com.pellevan.saypromo.internal.manager.impl.UrlManagerImpl
import com.pellevan.saypromo.internal.model.dto.AdDto
import com.pellevan.saypromo.internal.model.dto.CreativeDto
import com.pellevan.saypromo.internal.platform.AdvertisingClient
import com.pellevan.saypromo.internal.platform.AndroidId
import com.pellevan.saypromo.internal.platform.CurrentTimeInMillis
import com.pellevan.saypromo.internal.platform.impl.AdvertisingClientImpl
import com.pellevan.saypromo.internal.platform.impl.AndroidIdImpl
import com.pellevan.saypromo.internal.platform.impl.CurrentTimeInMillisImpl
import com.pellevan.saypromo.internal.util.Provider
import com.pellevan.saypromo.internal.util.factoryProvider
import com.pellevan.saypromo.internal.util.getSeconds
import com.pellevan.saypromo.internal.util.singletonProvider

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope

import okhttp3.OkHttpClient

/**
 * Kotlin initializes these properties top to bottom, yet many lambdas name properties declared
 * further down, such as adLoader naming adLoaderStepInit. This works only while no lambda runs
 * before the constructor finishes, so no provider may be resolved during this class's own
 * initialization.
 */
internal class DependenciesImpl(private val context: Context): Dependencies {
    override val adDisplayer: Provider<AdDisplayer> = factoryProvider { AdDisplayerImpl() }

    /**
     * Entry to the loading path: of the step chain it receives only adLoaderStepInit and reaches
     * every later step through that link. Its coroutineContexts and coroutineScope are the same
     * handles that eventsEngine and signalLoader receive.
     */
    override val adLoader: Provider<AdLoader> = factoryProvider { AdLoaderImpl(
        adLoaderStepInit = adLoaderStepInit,
        coroutineContexts = coroutineContexts,
        coroutineScope = coroutineScope,
        currentDuration = currentDuration,
        eventsManager = eventsManager,
        filesManager = filesManager,
        idGenerator = idGenerator,
        timeDiffer = timeDiffer,
    ) }

    /**
     * Second link, leading on to the Json step. It is the only step given advertisingManager.
     */
    override val adLoaderStepAdvertising: Provider<AdLoaderStepAdvertising> = factoryProvider { AdLoaderStepAdvertisingImpl(
        adLoaderStepJson = adLoaderStepJson,
        advertisingManager = advertisingManager,
        eventsManager = eventsManager,
        timeDiffer = timeDiffer,
    ) }

    /**
     * Last link of the chain: it names no further step and is the one step built without
     * timeDiffer.
     */
    override val adLoaderStepData: Provider<AdLoaderStepData> = factoryProvider { AdLoaderStepDataImpl(
        eventsManager = eventsManager,
    ) }

    /**
     * Holds both downloadManager and fileWriter, the latter built over fileSinkCreator. Its only
     * onward step handle is adLoaderStepData.
     */
    override val adLoaderStepFiles: Provider<AdLoaderStepFiles> = factoryProvider { AdLoaderStepFilesImpl(
        adLoaderStepData = adLoaderStepData,
        downloadManager = downloadManager,
        eventsManager = eventsManager,
        fileWriter = fileWriter,
        timeDiffer = timeDiffer,
    ) }

    /**
     * First link after AdLoaderImpl; its only onward step is the Advertising step.
     */
    override val adLoaderStepInit: Provider<AdLoaderStepInit> = factoryProvider { AdLoaderStepInitImpl(
        adLoaderStepAdvertising = adLoaderStepAdvertising,
        eventsManager = eventsManager,
        timeDiffer = timeDiffer,
    ) }

    /**
     * The only step given urlManager and base64Manager, and one of two steps, with the Files step,
     * that hold downloadManager. Its onward link is the Parser step.
     */
    override val adLoaderStepJson: Provider<AdLoaderStepJson> = factoryProvider { AdLoaderStepJsonImpl(
        adLoaderStepParser = adLoaderStepParser,
        base64Manager = base64Manager,
        downloadManager = downloadManager,
        eventsManager = eventsManager,
        timeDiffer = timeDiffer,
        urlManager = urlManager,
    ) }

    /**
     * Gets creativeDataMapper, which sits on filesManager and therefore on cacheDirectory, so this
     * step depends on the app's Context through that path.
     */
    override val adLoaderStepMapper: Provider<AdLoaderStepMapper> = factoryProvider { AdLoaderStepMapperImpl(
        adLoaderStepFiles = adLoaderStepFiles,
        creativeDataMapper = creativeDataMapper,
        eventsManager = eventsManager,
        timeDiffer = timeDiffer,
    ) }

    /**
     * Its jsonManager wraps the shared gson below, so any parsing it does goes through the custom
     * AdDto and CreativeDto deserializers.
     */
    override val adLoaderStepParser: Provider<AdLoaderStepParser> = factoryProvider { AdLoaderStepParserImpl(
        adLoaderStepMapper = adLoaderStepMapper,
        eventsManager = eventsManager,
        jsonManager = jsonManager,
        timeDiffer = timeDiffer,
    ) }

    override val adScreenDataStorage: Provider<AdScreenDataStorage> = singletonProvider { AdScreenDataStorageImpl() }

    /**
     * Only advertisingManager takes this handle; every other consumer of advertising data goes
     * through that manager.
     */
    override val advertisingClient: Provider<AdvertisingClient> = factoryProvider { AdvertisingClientImpl(context = context) }

    /**
     * Shared by adLoaderStepAdvertising, signalGenerator and urlManager, so all three read
     * advertising details from one manager built by singletonProvider.
     */
    override val advertisingManager: Provider<AdvertisingManager> = singletonProvider { AdvertisingManagerImpl(
        advertisingClient = advertisingClient,
    ) }

    override val androidId: Provider<AndroidId> = singletonProvider { AndroidIdImpl(context) }

    override val apiVersion: Provider<ApiVersion> = factoryProvider { ApiVersionImpl() }

    override val appInfo: Provider<AppInfo> = factoryProvider { AppInfoImpl(context = context) }

    override val base64Manager: Provider<Base64Manager> = factoryProvider { Base64ManagerImpl() }

    override val cacheDirectory: Provider<CacheDirectory> = singletonProvider { CacheDirectoryImpl(context) }

    /**
     * The two closure objects are passed positionally, each wrapped in singletonProvider, so
     * swapping them would swap which context CoroutineContextsImpl gets in each slot.
     */
    override val coroutineContexts: Provider<CoroutineContexts> = singletonProvider { CoroutineContextsImpl(
        singletonProvider(DependenciesImplCreateCoroutineContextsClosure),
        singletonProvider(DependenciesImplCreateCoroutineContextsClosure2),
    ) }

    /**
     * Unlike the other entries, this lambda resolves coroutineScopeFactory.value itself and keeps
     * the result of create(), so consumers get a scope, not the factory. adLoader, eventsEngine
     * and signalLoader all take this handle.
     */
    override val coroutineScope: Provider<CoroutineScope> = singletonProvider { coroutineScopeFactory.value.create() }

    override val coroutineScopeFactory: Provider<CoroutineScopeFactory> = factoryProvider { CoroutineScopeFactoryImpl() }

    override val creativeDataMapper: Provider<CreativeDataMapper> = factoryProvider { CreativeDataMapperImpl(
        filesManager = filesManager,
    ) }

    /**
     * Time flows in layers: currentTimeInMillis feeds currentDuration, which feeds timeDiffer,
     * which almost every loading step uses.
     */
    override val currentDuration: Provider<CurrentDuration> = factoryProvider { CurrentDurationImpl(
        currentTimeInMillis = currentTimeInMillis,
    ) }

    override val currentTimeInMillis: Provider<CurrentTimeInMillis> = factoryProvider { CurrentTimeInMillisImpl() }

    override val dateTimeFormatter: Provider<DateTimeFormatter> = singletonProvider { DateTimeFormatterImpl() }

    /**
     * Takes androidId, whose implementation reads from the Context; signalGenerator and urlManager
     * both take this manager.
     */
    override val deviceIdManager: Provider<DeviceIdManager> = singletonProvider { DeviceIdManagerImpl(
        androidId = androidId,
    ) }

    override val deviceInfo: Provider<DeviceInfo> = singletonProvider { DeviceInfoImpl(context = context) }

    /**
     * Network access path: downloadManager wraps downloader, which wraps the shared okHttpClient.
     * The Json and Files steps and eventsEngine all take this handle.
     */
    override val downloadManager: Provider<DownloadManager> = factoryProvider { DownloadManagerImpl(
        downloader = downloader,
    ) }

    override val downloader: Provider<Downloader> = factoryProvider { DownloaderImpl(
        okHttpClient = okHttpClient,
    ) }

    /**
     * Combines the shared coroutine handles with downloadManager, so event delivery uses the same
     * HTTP client and timeouts as ad loading.
     */
    override val eventsEngine: Provider<EventsEngine> = singletonProvider { EventsEngineSimple(
        coroutineContexts = coroutineContexts,
        coroutineScope = coroutineScope,
        downloadManager = downloadManager,
    ) }

    /**
     * Given to adLoader, signalLoader and every loading step. It also holds urlManager, and
     * through it advertisingManager, deviceIdManager and the other device details.
     */
    override val eventsManager: Provider<EventsManager> = singletonProvider { EventsManagerImpl(
        eventsEngine = eventsEngine,
        idGenerator = idGenerator,
        urlManager = urlManager,
    ) }

    override val fileSinkCreator: Provider<FileSinkCreator> = factoryProvider { FileSinkCreatorImpl() }

    override val fileWriter: Provider<FileWriter> = factoryProvider { FileWriterImpl(
        fileSinkCreator = fileSinkCreator,
    ) }

    /**
     * Its only collaborator is cacheDirectory; adLoader and creativeDataMapper both take this
     * handle.
     */
    override val filesManager: Provider<FilesManager> = factoryProvider { FilesManagerImpl(
        cacheDirectory = cacheDirectory,
    ) }

    override val gson: Provider<Gson> = singletonProvider {
        val adDtoDeserializer = AdDtoDeserializer()
        val creativeDtoDeserializer = CreativeDtoDeserializer()

        // Gson calls these deserializers only for the exact AdDto and CreativeDto types registered
        // here, not for subclasses, and uses its reflective mapping for every other type.
        GsonBuilder()
            .registerTypeAdapter(AdDto::class.java, adDtoDeserializer)
            .registerTypeAdapter(CreativeDto::class.java, creativeDtoDeserializer)
            .create()
    }

    override val idGenerator: Provider<IdGenerator> = factoryProvider { IdGeneratorImpl() }

    override val jsonManager: Provider<JsonManager> = factoryProvider { JsonManagerImpl(
        gson = gson,
    ) }

    override val okHttpClient: Provider<OkHttpClient> = singletonProvider {
        // One value is applied to all four timeouts below, converted to whole seconds by
        // getSeconds.
        val timeout = DEFAULT_OK_HTTP_TIMEOUT.getSeconds()

        // callTimeout bounds the whole call, including connecting and reading, so with an equal
        // value the phases share one budget: at a 10 second limit, a connect taking 6 seconds
        // leaves 4 seconds for the rest.
        OkHttpClient.Builder()
            .callTimeout(timeout, TimeUnit.SECONDS)
            .connectTimeout(timeout, TimeUnit.SECONDS)
            .readTimeout(timeout, TimeUnit.SECONDS)
            .writeTimeout(timeout, TimeUnit.SECONDS)
            .build()
    }

    /**
     * Shares advertisingManager, apiVersion, appInfo, deviceIdManager and deviceInfo with
     * urlManager, and adds base64Manager and jsonManager, the latter bringing in the shared gson.
     */
    override val signalGenerator: Provider<SignalGenerator> = factoryProvider { SignalGeneratorImpl(
        advertisingManager = advertisingManager,
        apiVersion = apiVersion,
        appInfo = appInfo,
        base64Manager = base64Manager,
        deviceIdManager = deviceIdManager,
        deviceInfo = deviceInfo,
        jsonManager = jsonManager,
    ) }

    /**
     * Mirrors adLoader's coroutine, timing, id and events collaborators, and takes signalGenerator
     * in place of a step chain.
     */
    override val signalLoader: Provider<SignalLoader> = factoryProvider { SignalLoaderImpl(
        coroutineContexts = coroutineContexts,
        coroutineScope = coroutineScope,
        currentDuration = currentDuration,
        eventsManager = eventsManager,
        idGenerator = idGenerator,
        signalGenerator = signalGenerator,
        timeDiffer = timeDiffer,
    ) }

    /**
     * Built on currentDuration, which adLoader and signalLoader also take directly.
     */
    override val timeDiffer: Provider<TimeDiffer> = factoryProvider { TimeDifferImpl(
        currentDuration = currentDuration,
    ) }

    /**
     * Takes the same five device and app collaborators as signalGenerator, plus currentDuration
     * and dateTimeFormatter. eventsManager and the Json step both hold this handle.
     */
    override val urlManager: Provider<UrlManager> = factoryProvider { UrlManagerImpl(
        advertisingManager = advertisingManager,
        apiVersion = apiVersion,
        appInfo = appInfo,
        currentDuration = currentDuration,
        dateTimeFormatter = dateTimeFormatter,
        deviceIdManager = deviceIdManager,
        deviceInfo = deviceInfo,
    ) }
}
