/*
 * Entry point of the ad library: it checks caller input, then hands ad loading, signal collection,
 * device id storage and display to helpers taken from a Dependencies container. getInstance builds
 * one shared instance from the application context, and building it starts background warm-up
 * work. Ad loads return a Job, while signal and advertising id requests report only through their
 * callbacks. showAd stores the ad's screen data under its ad id before asking the displayer to
 * show that id.
 */
package com.pellevan.saypromo

import android.app.Activity
import android.content.Context
import com.pellevan.saypromo.internal.AdScreenData
import com.pellevan.saypromo.internal.Dependencies
import com.pellevan.saypromo.internal.DependenciesImpl
import com.pellevan.saypromo.internal.common.AdDisplayer
import com.pellevan.saypromo.internal.common.AdLoader
import com.pellevan.saypromo.internal.common.AdScreenDataStorage
import com.pellevan.saypromo.internal.common.CacheDirectory
import com.pellevan.saypromo.internal.common.CoroutineContexts
import com.pellevan.saypromo.internal.common.SignalLoader
import com.pellevan.saypromo.internal.manager.AdvertisingManager
import com.pellevan.saypromo.internal.manager.DeviceIdManager
import com.pellevan.saypromo.internal.util.getValue
import com.pellevan.saypromo.internal.util.trimOrNullIfBlank
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

public class SayPromo(
    internal val dependencies: Dependencies
) {

    /**
     * Each helper is read through the imported getValue delegate on the matching Dependencies
     * member rather than held as a plain reference.
     */
    private val adDisplayer: AdDisplayer by dependencies.adDisplayer
    private val adLoader: AdLoader by dependencies.adLoader
    private val adScreenDataStorage: AdScreenDataStorage by dependencies.adScreenDataStorage
    private val advertisingManager: AdvertisingManager by dependencies.advertisingManager
    private val cacheDirectory: CacheDirectory by dependencies.cacheDirectory
    private val coroutineContexts: CoroutineContexts by dependencies.coroutineContexts
    private val coroutineScope: CoroutineScope by dependencies.coroutineScope
    private val deviceIdManager: DeviceIdManager by dependencies.deviceIdManager
    private val signalLoader: SignalLoader by dependencies.signalLoader

    init {
        // Warm up the advertising id and the cache directory in the background
        coroutineScope.launch(coroutineContexts.ioCoroutineContext) {
            advertisingManager.getOrLoad()
        }
        coroutineScope.launch(coroutineContexts.ioCoroutineContext) {
            // Reading value is the whole job here; the result is dropped.
            cacheDirectory.value
        }
    }

    /**
     * Blank ids are rejected with IllegalArgumentException before anything starts; the trimmed ids
     * go to adLoader with a null bid response, and the returned Job lets the caller cancel or wait
     * for the load.
     */
    public fun loadAd(
        appId: String,
        placeId: String,
        sayPromoAdLoadCallback: SayPromoAdLoadCallback
    ): Job {
        val trimmedAppId = appId.trimOrNullIfBlank() ?: throw IllegalArgumentException("appId is empty")
        val trimmedPlaceId = placeId.trimOrNullIfBlank() ?: throw IllegalArgumentException("placeId is empty")

        return adLoader.load(
            trimmedAppId,
            trimmedPlaceId,
            null,
            sayPromoAdLoadCallback
        )
    }

    /**
     * Same as the other overload, but a bid response is also required and forwarded, so a blank
     * one throws instead of falling back to a load without a bid.
     */
    public fun loadAd(
        appId: String,
        placeId: String,
        bidResponse: String,
        sayPromoAdLoadCallback: SayPromoAdLoadCallback
    ): Job {
        val trimmedAppId = appId.trimOrNullIfBlank() ?: throw IllegalArgumentException("appId is empty")
        val trimmedPlaceId = placeId.trimOrNullIfBlank() ?: throw IllegalArgumentException("placeId is empty")
        val trimmedBidResponse = bidResponse.trimOrNullIfBlank() ?: throw IllegalArgumentException("bidResponse is empty")

        return adLoader.load(
            trimmedAppId,
            trimmedPlaceId,
            trimmedBidResponse,
            sayPromoAdLoadCallback
        )
    }

    public fun loadAdvertisingId(
        sayPromoAdvertisingIdCallback: SayPromoAdvertisingIdCallback
    ) {
        // The callback runs on the IO context, not the main thread, so callers that touch UI must
        // switch threads themselves.
        coroutineScope.launch(coroutineContexts.ioCoroutineContext) {
            val advertisingData = advertisingManager.getOrLoad()
            sayPromoAdvertisingIdCallback.invoke(advertisingData.id)
        }
    }

    /**
     * Checks ids like loadAd but returns nothing; results arrive only through the callback.
     */
    public fun loadSignal(
        appId: String,
        placeId: String,
        sayPromoSignalCallback: SayPromoSignalCallback
    ) {
        val trimmedAppId = appId.trimOrNullIfBlank() ?: throw IllegalArgumentException("appId is empty")
        val trimmedPlaceId = placeId.trimOrNullIfBlank() ?: throw IllegalArgumentException("placeId is empty")

        signalLoader.load(
            trimmedAppId,
            trimmedPlaceId,
            sayPromoSignalCallback
        )
    }

    public fun setDeviceId(deviceId: String) {
        // A blank id throws before deviceIdManager is reached; otherwise the trimmed id is passed
        // on.
        val trimmedDeviceId = deviceId.trimOrNullIfBlank() ?: throw IllegalArgumentException("deviceId is empty")
        deviceIdManager.set(trimmedDeviceId)
    }

    public fun showAd(
        activity: Activity,
        sayPromoAd: SayPromoAd,
        sayPromoAdShowCallback: SayPromoAdShowCallback
    ) {
        val internalData = sayPromoAd.internalData
        val adId = internalData.adId

        val adScreenData = AdScreenData(
            internalData,
            sayPromoAdShowCallback
        )

        // Stored before show, so the entry for adId already exists when display starts; the
        // displayer receives only the id, not the data.
        adScreenDataStorage.set(
            adId,
            adScreenData
        )

        adDisplayer.show(
            activity,
            adId
        )
    }

    public companion object {

        /**
         * Holds the one instance once built; it is read outside the lock on the fast path.
         */
        private var sayPromo: SayPromo? = null

        private val lock = Any()

        @JvmStatic
        public fun getInstance(context: Context): SayPromo {
            // Checked once without the lock and again inside it, so two threads racing on first
            // use build only one instance.
            return sayPromo ?: synchronized(lock) {
                sayPromo ?: run {
                    initSayPromo(context)
                }
            }
        }

        private fun createDependencies(
            context: Context
        ): Dependencies {
            // Only the application context is kept, so the long-lived instance does not hold on to
            // an Activity passed in.
            val applicationContext: Context = context.applicationContext
            return DependenciesImpl(applicationContext)
        }

        private fun initSayPromo(
            context: Context
        ): SayPromo {
            return SayPromo(
                dependencies = createDependencies(context)
            ).also {
                sayPromo = it
            }
        }
    }
}
