package pellevan.saykit.core

import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

internal class NativeAdLoaderProducer(
    private val loader: MaxNativeAdLoader,
    private val config: NativeAdConfig,
) {
    suspend fun ProducerScope<AdEvent>.produce() {
        // assign listener and clear it once the channel closes
        loader.setNativeAdListener(NativeAdChannelListener(config, this))
        // Keeps the producer open until the channel closes, then detaches the listener so the
        // loader no longer holds this channel.
        awaitClose { clearListener() }
    }

    private fun clearListener() {
        // clear on teardown
        loader.setNativeAdListener(null)
    }
}
