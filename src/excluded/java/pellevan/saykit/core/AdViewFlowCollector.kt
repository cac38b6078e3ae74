/*
 * Streams ad view events through a handler tied to the request, then re-emits each into the shared
 * output flow.
 */
package pellevan.saykit.core

import com.applovin.mediation.ads.MaxAdView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.onEach

class AdViewFlowCollector(
    val viewModel: AdNetworkRequest,
    val adView: MaxAdView,
    val output: MutableSharedFlow<Any>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // invoke suspends until this flow completes; each event gets a fresh handler.
        channelFlow<AdEvent> {
            with(AdViewEventProducer(adView, viewModel)) { produce() }
        }.onEach { event ->
            AdViewEventHandler(viewModel).invoke(event)
        }.collect(output)
    }
}
