/*
 * Declares every object the internal code can obtain, each exposed as a Provider of its type
 * rather than as the object itself, so the interface fixes only which types an implementation must
 * supply. The members fall into groups: the ad loader with its steps, display and screen data
 * storage, coroutine scope and contexts, time sources, HTTP and JSON libraries, downloading and
 * file writing, managers, device and app information, signals, and id generation. Nothing here
 * sets an order of use among them.
 */
package com.pellevan.saypromo.internal

import com.google.gson.Gson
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
import com.pellevan.saypromo.internal.manager.AdvertisingManager
import com.pellevan.saypromo.internal.manager.Base64Manager
import com.pellevan.saypromo.internal.manager.DeviceIdManager
import com.pellevan.saypromo.internal.manager.DownloadManager
import com.pellevan.saypromo.internal.manager.EventsManager
import com.pellevan.saypromo.internal.manager.FilesManager
import com.pellevan.saypromo.internal.manager.JsonManager
import com.pellevan.saypromo.internal.manager.UrlManager
import com.pellevan.saypromo.internal.platform.AdvertisingClient
import com.pellevan.saypromo.internal.platform.AndroidId
import com.pellevan.saypromo.internal.platform.CurrentTimeInMillis
import com.pellevan.saypromo.internal.util.Provider

import kotlinx.coroutines.CoroutineScope

import okhttp3.OkHttpClient

/**
 * How and when each instance is created is left to the implementing class, since only Provider
 * types appear here.
 */
internal interface Dependencies {
    /**
     * Seven step types sit beside adLoader: advertising, data, files, init, json, mapper and
     * parser. This interface imposes no order among them, so any sequencing lives in the code that
     * consumes them.
     */
    val adLoader: Provider<AdLoader>
    val adLoaderStepAdvertising: Provider<AdLoaderStepAdvertising>
    val adLoaderStepData: Provider<AdLoaderStepData>
    val adLoaderStepFiles: Provider<AdLoaderStepFiles>
    val adLoaderStepInit: Provider<AdLoaderStepInit>
    val adLoaderStepJson: Provider<AdLoaderStepJson>
    val adLoaderStepMapper: Provider<AdLoaderStepMapper>
    val adLoaderStepParser: Provider<AdLoaderStepParser>
    val adDisplayer: Provider<AdDisplayer>
    val creativeDataMapper: Provider<CreativeDataMapper>

    /**
     * Storage for screen data is supplied separately from the loader and the displayer.
     */
    val adScreenDataStorage: Provider<AdScreenDataStorage>

    /**
     * A ready-made CoroutineScope and a CoroutineScopeFactory are both offered, so callers can use
     * the supplied scope or build their own through the factory.
     */
    val coroutineScope: Provider<CoroutineScope>
    val coroutineContexts: Provider<CoroutineContexts>
    val coroutineScopeFactory: Provider<CoroutineScopeFactory>

    /**
     * currentTimeInMillis comes from the platform package, unlike currentDuration and timeDiffer,
     * which come from common.
     */
    val currentDuration: Provider<CurrentDuration>
    val currentTimeInMillis: Provider<CurrentTimeInMillis>
    val timeDiffer: Provider<TimeDiffer>

    /**
     * These are library types exposed with no wrapper type around them.
     */
    val okHttpClient: Provider<OkHttpClient>
    val gson: Provider<Gson>

    /**
     * downloader and fileSinkCreator come from common, while fileWriter is listed on its own
     * below.
     */
    val downloader: Provider<Downloader>
    val fileSinkCreator: Provider<FileSinkCreator>

    val fileWriter: Provider<FileWriter>

    /**
     * Every manager in this group comes from the manager package.
     */
    val base64Manager: Provider<Base64Manager>
    val filesManager: Provider<FilesManager>
    val eventsManager: Provider<EventsManager>
    val eventsEngine: Provider<EventsEngine>
    val jsonManager: Provider<JsonManager>
    val urlManager: Provider<UrlManager>

    /**
     * androidId and advertisingClient come from the platform package, while advertisingManager
     * comes from manager.
     */
    val androidId: Provider<AndroidId>
    val advertisingClient: Provider<AdvertisingClient>
    val advertisingManager: Provider<AdvertisingManager>
    val deviceInfo: Provider<DeviceInfo>
    val apiVersion: Provider<ApiVersion>
    val appInfo: Provider<AppInfo>
    val cacheDirectory: Provider<CacheDirectory>
    val signalLoader: Provider<SignalLoader>
    val signalGenerator: Provider<SignalGenerator>

    /**
     * downloadManager and idGenerator follow deviceIdManager and dateTimeFormatter as a separate
     * group.
     */
    val deviceIdManager: Provider<DeviceIdManager>
    val dateTimeFormatter: Provider<DateTimeFormatter>

    val downloadManager: Provider<DownloadManager>
    val idGenerator: Provider<IdGenerator>
}
