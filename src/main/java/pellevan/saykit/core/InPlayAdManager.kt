package pellevan.saykit.core

import java.util.concurrent.atomic.AtomicBoolean
import pellevan.saykit.core.AdEvent.LoadError

typealias AdInPlayManagerImpl = InPlayAdManager

class InPlayAdManager(
    val dependencies: AppComponent2,
) : AdManagerBase, AnalyticsTracker by dependencies.inPlayTracker {
    private val inPlayAllowed = lazy { isInPlayAvailable(this) }

    val isNew = AtomicBoolean(false)

    companion object {
        private fun isInPlayAvailable(manager: InPlayAdManager): Boolean {
            val inplayId = manager.settings.config.ads_settings.inplay_id
            val inplayType = InPlayType.entries.firstOrNull {
                it.value == manager.settings.config.runtime.inplay_type
            }
            return inplayId != null && inplayType in listOf(InPlayType.InPlay, InPlayType.Mediation)
        }
    }


    fun onAdEvent(event: AdEvent) {
        adSettings.debug("AdManagerInPlay", "onAdEvent", "event=$event")

        when (event) {
            is FetchEvent -> {
                analytics.track("sk_inplay_fetch")
            }

            is Loaded -> {
                isNew.set(true)
                val params = AdData.toJson(event.ad).toString()
                analytics.track("sk_inplay_loaded", lat = event.elapsed.inWholeSeconds, params = params)
                loadTracker.onAdLoaded(
                    event.ad.placement.id,
                    event.elapsed,
                    2,
                    params
                )
            }

            is LoadError -> {
                if (!event.error.silent) {
                    analytics.track(
                        "sk_inplay_error",
                        params = ErrorJsonFormatter.formatError(event.error)
                    )
                }
            }

            is AdTimeoutEvent -> {
                val params = AdData.toJson(event.ad).toString()
                analytics.track("sk_inplay_imp", duration = event.elapsed.inWholeSeconds, params = params)
                impressionTracker.onImpression(AdFormat4.InPlay, params)
            }

            is FailedEvent -> {
                analytics.track("sk_inplay_failed", params = event.reason)
            }

            is ClickEvent -> {
                val params = AdData.toJson(event.ad).toString()
                analytics.track("sk_inplay_click", params = params)
            }
        }
    }
}
