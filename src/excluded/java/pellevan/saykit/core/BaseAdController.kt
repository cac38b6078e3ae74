/*
 * Base class for rewarded and interstitial ad controllers. Subclasses start a load in fetchAd and
 * show in presentAd, then pass SDK callbacks to onLoaded, onLoadFailed, onRevenuePaid and
 * onShowFailed. Those callbacks build or update loadedAd and emit AdEvents on one shared flow.
 * load() must come after initialize(). It holds a mutex, stores the params that the callbacks
 * later read, starts fetchAd and suspends until a load result arrives, then returns a loaded or
 * failed holder.
 */
package pellevan.saykit.core

import android.app.Activity
import android.os.Bundle
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.ResponseInfo
import kotlin.math.roundToInt
import kotlin.time.Duration
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import pellevan.shared.platform.CurrentDuration
import pellevan.shared.util.getAsString

internal abstract class BaseAdController(
    override val adUnitId: String,
    private val adEnvironment: AdEnvironment,
) : AdEventSource, AdEnvironment by adEnvironment {
    abstract val formatName: String
    abstract val adType: AdFormat3
    abstract val isLoaded: Boolean

    
    private var initialized = false
    private var loadParams: AdLoadParams? = null
    private var timeout: Duration = Duration.ZERO
    private var loadedAt: Duration = Duration.ZERO
    private val loadMutex = Mutex()
    override var loadedAd: AdInfo? = null

    
    /**
     * Every entry is added as a string to each ad request built by createAdRequest, and an entry
     * changes only when the same key is put again.
     */
    private val extras: MutableMap<String, Any> = mutableMapOf()

    
    /**
     * The flow has no replay, so events emitted with no collector are lost. With the 8-slot extra
     * buffer and DROP_OLDEST, tryEmit never suspends and drops the oldest buffered event when
     * collectors lag.
     */
    private val eventSink =
        MutableSharedFlow<AdEvent>(extraBufferCapacity = 8, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    override val events: Flow<AdEvent> = eventSink.asSharedFlow()

    
    override fun isReady(): Boolean = isLoaded

    
    override suspend fun show(args: String) {
        showAd(args)
    }

    
    override suspend fun initialize() {
        initIfNeeded()
    }

    
    override suspend fun load(params: AdLoadParams): AbstractHolder {
        return loadAd(params)
    }

    
    override fun putExtra(key: String, value: Any) {
        extras[key] = value
    }

    
    override fun release() {
        
    }

    protected abstract suspend fun fetchAd(adRequest: AdRequest)

    protected abstract suspend fun presentAd(activity: Activity)

    /**
     * Returns loadedAd unchanged. A null result is logged and tracked under the caller's method
     * name, so callbacks that find no loaded ad can return early.
     */
    protected fun requireAdInfo(method: String): AdInfo? = loadedAd.also {
        if (it == null) {
            val message = "[$formatName][$method] missing adInfo for id=$adUnitId"
            logger.logWarning(message)
            tracker.error("sk_warning", message)
        }
    }

    protected fun onRevenuePaid(adValue: AdValue) {
        logger.logDebug("[$formatName][onRevenuePaid] id=$adUnitId, valueMicros=${adValue.valueMicros}, valuePrecision=${adValue.precisionType}")

        val info = requireAdInfo("onRevenuePaid") ?: return
        // The old revenue is read before the update so the event carries both values. For example,
        // valueMicros 1_500_000 is stored as 1.5.
        val prevRevenue = AdJsonSerializer.revenueOf(info.data)
        info.data.updateRevenue(
            adValue.valueMicros.toDouble() / 1_000_000.0,
            PrecisionNames.precisionTypeName(adValue)
        )
        loadedAd = info
        eventSink.tryEmit(RevenuePaidEvent(info, prevRevenue))
    }

    protected fun onLoadFailed(adError: LoadAdError) {
        logger.logDebug("[$formatName][onLoadFailed] id=$adUnitId error=$adError")
        val error = AdmobAdError(adError, adUnitId)
        eventSink.tryEmit(LoadFailedEvent(error))
    }

    protected fun onLoaded(adInfo: ResponseInfo) {
        logger.logDebug("[$formatName][onLoaded] id=$adUnitId adInfo=$adInfo")
        loadedAt = currentDuration.value

        val format = when (adType) {
            AdFormat3.REWARDED -> AdFormat5.Rewarded
            AdFormat3.INTERSTITIAL -> AdFormat5.Interstitial
        }

        // This is null if load() has not run yet. In that case no price rule is built and AdInfo
        // falls back to rank 0 and EmptyAdInfo.
        val params = loadParams

        val data = AdmobAdData(
            response = adInfo,
            format = format,
            adUnitId = adUnitId,
            priceRule = params?.let {
                PriceRule(
                    enabled = it.priceEnabled,
                    divider = it.divisor,
                    infoProvider = it.infoProvider,
                    priceUsd = it.priceUsd,
                    matchList = it.matchTerms
                )
            }
        )
        val adInfo = AdInfo(
            data = data,
            infoProvider = params?.infoProvider ?: EmptyAdInfo(),
            rank = params?.rank ?: 0,
            timeout = timeout,
            loadedAt = loadedAt,
            priceUsd = params?.priceUsd,
            priceCents = params?.priceCents,
            placement = params?.placement,
            priceRaw = params?.priceRaw,
            priceScale = params?.priceScale,
        )
        loadedAd = adInfo
        // This event is emitted for interstitials too, and loadAd waits for exactly this type.
        eventSink.tryEmit(RewardedLoaded(adInfo))
    }

    protected fun onShowFailed(adError: AdError) {
        val info = requireAdInfo("onFailedToShow") ?: return
        val params = loadParams
        val meta = params?.let { AdMetadata(it.priceUsd, it.priceCents, it.rank, it.placement, it.infoProvider) }
        val error = AdmobAdError(adError, adUnitId)
        eventSink.tryEmit(ShowFailedEvent(error, info, meta, currentDuration.value))
        // The ad is cleared only after emitting, so the event still carries it and later
        // requireAdInfo calls see no ad.
        loadedAd = null
    }

    private fun initIfNeeded() {
        // This only sets a flag and logs once, but loadAd refuses to run until it has been called.
        if (!initialized) {
            initialized = true
            logger.logDebug("[$formatName] initIfNeeded adUnitId=$adUnitId")
        }
    }

    private suspend fun showAd(args: String) {
        // Without a loaded ad this logs, tracks and returns without waiting for an activity or
        // calling presentAd.
        if (!isLoaded) {
            val message = "[$formatName][show] missing ad to show for id=$adUnitId"
            logger.logErrorMessage(message)
            tracker.error("sk_error", message)
            return
        }
        val activity = ActivityProvider.awaitActivity(adEnvironment.getSettings().currentActivity)
        presentAd(activity)
    }

    private suspend fun loadAd(params: AdLoadParams): AbstractHolder {
        // Concurrent loads run one after another, so loadParams and timeout always belong to the
        // load in progress.
        return loadMutex.withLock {
            // Throws IllegalStateException if initialize() was never called.
            check(initialized) { "Loader is not initialized" }

            loadParams = params
            // If no timeout is given, the current clock value is stored instead.
            timeout = params.timeout ?: currentDuration.value

            val request = createAdRequest(params)

            // Starts the load and waits for its load result event.
            val event = events.onStart { fetchAd(request) }
                .filter { it is RewardedLoaded || it is LoadFailedEvent }
                .first()

            // The filter above lets only these two event types through.
            return@withLock when (event) {
                is RewardedLoaded -> LoadedAdHolder(event.adInfo)
                is LoadFailedEvent -> {
                    val meta = AdMetadata(params.priceUsd, params.priceCents, params.rank, params.placement, params.infoProvider)
                    FailedAdHolder(event.error, meta)
                }

                else -> error("Unexpected event: $event")
            }
        }
    }

    protected fun createAdRequest(params: AdLoadParams): AdRequest {
        return AdRequest.Builder()
            .addNetworkExtrasBundle(
                AdMobAdapter::class.java,
                Bundle().apply {
                    // The price is converted to whole hundredths and stored as text, so priceUsd
                    // 1.234 becomes 123. A null price puts a null value under the key.
                    putString("rusd", params.priceUsd?.let { (it * 100.0f).roundToInt() }?.let { getAsString(it) })
                    // Extras are added after the price, so an extra with the same key replaces it,
                    // and each value is sent via toString().
                    extras.forEach { (k, v) -> putString(k, v.toString()) }
                }
            )
            .build()
    }

}
