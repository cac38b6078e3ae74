package pellevan.saykit.core

import java.util.concurrent.atomic.AtomicBoolean

class InPlayAdManager(
    private val appComponent: AppComponent2,
) : AdManagerBase, AnalyticsTracker by appComponent {
    private val inPlayAllowed = lazy { isInPlayAvailable(this) }

    private val started = AtomicBoolean(false)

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
