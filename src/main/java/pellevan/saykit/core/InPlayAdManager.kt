/*
 * Starts the in-play ad controller when remote config allows it, and turns the controller's ad
 * events into analytics, load and impression tracking. start() checks a lazily computed permission
 * and an atomic flag, so the controller is subscribed and started at most once. The event
 * collection is launched before startAd is called. onAdEvent maps each AdEvent subtype to a named
 * analytics event, flags fresh loads in isNew, and passes AdData JSON as params. AnalyticsTracker
 * calls are delegated to dependencies.inPlayTracker.
 */
package pellevan.saykit.core

import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import pellevan.saykit.core.AdEvent.LoadError

typealias AdInPlayManagerImpl = InPlayAdManager

class InPlayAdManager(
    val dependencies: AppComponent2,
) : AdManagerBase, AnalyticsTracker by dependencies.inPlayTracker {
    /**
     * Computed on first access only, so later config changes do not change the decision.
     */
    private val inPlayAllowed = lazy { isInPlayAvailable(this) }

    private val started = AtomicBoolean(false)

    /** Whether the best loaded ad is not shown yet (SayKit.getBestLoadedInPlayAd). */
    val isNew = AtomicBoolean(false)

    /** Starts the in-play controller once MAX is ready, when the remote config allows in-play ads. */
    suspend fun start() {
        // compareAndSet turns every call after the first successful one into a no-op, even when
        // calls are concurrent.
        if (inPlayAllowed.value && started.compareAndSet(false, true)) {
            val controller = dependencies.inPlayAdController as InPlayAdControllerImpl
            // UNDISPATCHED runs the collector in the caller until its first suspension, so events
            // are subscribed before startAd below runs.
            dependencies.coroutineScopeLogic.launch(start = CoroutineStart.UNDISPATCHED) {
                controller.events.collect { if (it is AdEvent) onAdEvent(it) }
            }
            controller.startAd(InPlayConfig(settings.config.ads_settings.inplay_id))
        }
    }

    companion object {
        private fun isInPlayAvailable(manager: InPlayAdManager): Boolean {
            val inplayId = manager.settings.config.ads_settings.inplay_id
            val inplayType = InPlayType.entries.firstOrNull {
                it.value == manager.settings.config.runtime.inplay_type
            }
            // Needs both an id and a runtime type equal to InPlay or Mediation; an unmatched type
            // string yields null and disables in-play.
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
                // Stays true until something outside this class resets it after showing the ad.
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
                // Errors flagged silent are dropped without tracking.
                if (!event.error.silent) {
                    analytics.track(
                        "sk_inplay_error",
                        params = ErrorJsonFormatter.formatError(event.error)
                    )
                }
            }

            is AdTimeoutEvent -> {
                val params = AdData.toJson(event.ad).toString()
                // A timeout event counts as the impression, with its elapsed seconds as duration.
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
