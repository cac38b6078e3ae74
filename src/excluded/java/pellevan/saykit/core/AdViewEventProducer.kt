package pellevan.saykit.core

import com.applovin.mediation.ads.MaxAdView
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

internal class AdViewEventProducer(
    private val view: MaxAdView,
    private val adConfig: AdNetworkRequest,
) {
    suspend fun ProducerScope<AdEvent>.produce() {
        // assign listeners and clear them once the channel closes
        view.setListener(AdViewListener(adConfig, this))
        setRevenueListener(adConfig)
        // awaitClose suspends until the channel closes; without it produce would return at once
        // and the listeners would stay attached to the view.
        awaitClose { clearListeners() }
    }

    private fun ProducerScope<AdEvent>.setRevenueListener(adConfig: AdNetworkRequest) {
        view.setRevenueListener { ad ->
            // purchase derived from unitInfo, label carried into event
            val purchase = adConfig.unitInfo?.let { PurchaseFactory.createPurchase(it, adConfig.extra) }
            // trySend never suspends inside the callback; if the channel cannot take the event, it
            // is dropped.
            trySend(AdEventWrapper(AdRevenueEvent(ad, purchase, adConfig.label)))
        }
    }

    private fun clearListeners() {
        // clear both listeners on teardown
        view.setListener(null)
        view.setRevenueListener(null)
    }
}
