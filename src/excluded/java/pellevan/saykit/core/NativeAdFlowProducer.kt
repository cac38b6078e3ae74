/*
 * Turns a MAX native ad loader's callbacks into AdEvent values sent to a coroutine channel.
 * produce installs a NativeAdChannelListener for ad events and a revenue listener that emits
 * AdLoaded for each revenue callback. It then suspends until the channel closes, and at that point
 * it detaches both listeners.
 */
package pellevan.saykit.core

import com.applovin.mediation.MaxAd
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

/** Generic event producer for MAX native ad loaders. */
internal class NativeAdFlowProducer<T>(
    private val loader: MaxNativeAdLoader,
    private val config: NativeAdConfig<T>,
) {
    suspend fun produce(channelScope: ProducerScope<AdEvent<T>>) {
        loader.setNativeAdListener(
            NativeAdChannelListener(config, channelScope)
        )

        loader.setRevenueListener { maxAd ->
            emitLoadedAd(
                config = config,
                channelScope = channelScope,
                maxAd = maxAd,
            )
        }

        // Suspends until the channel is closed or the collector cancels, then clears both
        // listeners so the loader no longer sends to this channel.
        channelScope.awaitClose {
            clearListeners(loader)
        }
    }

    private fun clearListeners(loader: MaxNativeAdLoader) {
        loader.setNativeAdListener(null)
        loader.setRevenueListener(null)
    }

    private fun emitLoadedAd(
        config: NativeAdConfig<T>,
        channelScope: ProducerScope<AdEvent<T>>,
        maxAd: MaxAd,
    ) {
        // A purchase is only built when the config carries a receipt; otherwise the event has a
        // null purchase.
        val purchase = config.receipt?.let { receipt ->
            AdInfoFactory.createPurchase(receipt, config.format)
        }

        // trySend does not suspend inside the listener callback, and its result is ignored, so the
        // event is lost if the channel is closed or full.
        channelScope.trySend(
            AdEvent.AdLoaded(
                adInfo = PurchaseAdInfo(
                    ad = maxAd,
                    purchase = purchase,
                    roas = config.placement,
                )
            )
        )
    }
}
