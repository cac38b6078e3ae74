@file:JvmName("InPlayJobs")
@file:Suppress("FunctionName")

package pellevan.saykit.core

import com.applovin.mediation.MaxError
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView
import kotlin.time.TimeSource
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

// The jobs InplayAdsLoader runs on its controller (AdPlacementController): loading MAX native ads of the in-play
// unit (ads_settings.inplay_id) into the controller's loadedAds, waiting for the game to show one, taking the next
// loaded ad, and waiting for the shown ad to be hidden. Plus the native listener's events and Java's trySend.

/** A MAX native ad loaded into [view] (NativeAdChannelListener.onNativeAdLoaded). */
class AdLoadedEvent(val ad: MaxAdData, val view: MaxNativeAdView) : AdEvent

/** A failed MAX native ad load of [adUnitId]. */
class AdLoadError(private val error: MaxError, override val adUnitId: String?) : AdError {
    override val code: Int get() = error.code
    override val message: String? get() = error.message
    override val mediatedNetworkCode: Int get() = error.mediatedNetworkErrorCode
    override val mediatedNetworkMessage: String? get() = error.mediatedNetworkErrorMessage
    override val mediationType: MediationType get() = MediationType.Max
    override val silent: Boolean get() = false
}

/** SendChannel.trySend for Java (its JVM name is mangled). */
fun <E> trySend(channel: SendChannel<E>, element: E): Boolean = channel.trySend(element).isSuccess

/**
 * Loads one ad of the in-play unit with a new MAX native loader; the loader's listener stays registered, so its
 * later loads (PreloadAdJob) and clicks reach the controller too. Each loaded ad becomes a MaxInPlayAd in
 * loadedAds and a Loaded event; failures and clicks go to the controller's events. False when the load failed.
 */
internal suspend fun loadInPlayAd(manager: AdPlacementController): Boolean {
    val unitId = RemoteConfigStorage.config.ads_settings.inplay_id ?: return false
    val config = NativeAdConfig(unitId)
    val loader = MaxNativeAdLoader(unitId, manager.host.context)
    val result = CompletableDeferred<Boolean>()
    val start = TimeSource.Monotonic.markNow()
    manager.host.scope.launch {
        channelFlow<AdEvent> {
            launch {
                manager.nativeLoaders += loader
                loader.loadAd()
            }
            with(NativeAdLoaderProducer(loader, config)) { produce() }
        }.collect { event ->
            if (event is AdLoadedEvent) {
                manager.loadedAds.update { it + MaxInPlayAd(event.ad, event.view, config, loader) }
                manager.events.tryEmit(Loaded(event.ad, start.elapsedNow()))
            } else {
                manager.events.tryEmit(event)
            }
            result.complete(event is AdLoadedEvent)
        }
    }
    manager.events.tryEmit(FetchEvent)
    return result.await()
}

/** Loads ads until the controller holds inplay_ads_count of them or a load fails; then frees the controller. */
internal fun RefillJob(manager: AdPlacementController): suspend () -> Unit = {
    try {
        while (manager.loadedAds.value.size < RemoteConfigStorage.config.ads_settings.inplay_ads_count) {
            if (!loadInPlayAd(manager)) break
        }
    } finally {
        manager.busy.set(false)
    }
}

/** Once the next ad is on screen: loads a new ad into the previous ad's view with its loader. */
internal fun PreloadAdJob(manager: AdPlacementController, previous: AdResultBase): suspend () -> Unit = {
    val ad = previous as MaxInPlayAd
    ad.nativeLoader.destroy(ad.ad.maxAd)
    ad.nativeLoader.loadAd(ad.adView)
}

/** Starts loading when the controller holds no ad and nothing is loading. */
internal fun FetchPrimaryAdAction(manager: AdPlacementController): suspend () -> Unit = {
    if (manager.loadedAds.value.isEmpty() && manager.busy.compareAndSet(false, true)) {
        RefillJob(manager).invoke()
    }
}

/** Waits until the game shows in-play (SayKit.showInPlay). */
internal fun FetchSecondaryAdAction(manager: AdPlacementController): suspend () -> Unit = {
    manager.isVisible.first { it }
}

/** The controller's loaded ads as they change. */
internal fun CollectAdFlow(ads: StateFlow<List<LoadedAdImpl?>>): Flow<List<LoadedAdImpl?>> = ads

/** Takes the first of the controller's loaded ads off it at each change (null when there is none). */
internal fun TakeAdFlow(ads: Flow<List<LoadedAdImpl?>>, manager: AdPlacementController): Flow<AdResultBase?> =
    flow { ads.collect(QueuePopCollector(this, manager)) }

/** Emits once the shown ad is hidden (SayKit.hideInPlay). */
internal fun CollectAdsFlow(visibility: StateFlow<Boolean>): suspend FlowCollector<Unit>.() -> Unit = {
    visibility.first { !it }
    emit(Unit)
}
