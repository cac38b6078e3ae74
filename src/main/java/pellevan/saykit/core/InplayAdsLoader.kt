/*
 * Streams native ad views into a producer channel one at a time, paced by a visibility signal. run
 * may start a background refill, then enters refillAds. Each round of refillAds fetches an ad and
 * sends its view. It emits a timeout event, waits for visibility and then recurses. Every round
 * creates a lazy preload job that starts only at the beginning of the following round.
 */
package pellevan.saykit.core

import com.applovin.mediation.nativeAds.MaxNativeAdView
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

internal class InplayAdsLoader(
    private val manager: AdPlacementController,
) {
    suspend fun run(scope: ProducerScope<MaxNativeAdView>) {
        if (manager.loadedAds.value.size < RemoteConfigStorage.config.ads_settings.inplay_ads_count) {
            // compareAndSet from false to true lets only one caller launch a RefillJob while busy
            // stays set. Concurrent callers skip the launch.
            if (manager.busy.compareAndSet(false, true)) {
                manager.host.scope.launch {
                    RefillJob(manager).invoke()
                }
            }
        }

        refillAds(scope, manager, null)
    }

    companion object {

        // Sends one ad view, waits for the next visibility signal, then repeats with the next ad.
        private suspend fun refillAds(
            scope: ProducerScope<MaxNativeAdView>,
            manager: AdPlacementController,
            preloadJobStarter: Job?,
        ) {
            val result = fetchAd(scope, manager)

            // The preload job from the previous round starts only now, after the next ad has been
            // fetched. On the first round it is null.
            preloadJobStarter?.start()
            val preloadJob = scope.launch(start = CoroutineStart.LAZY) {
                PreloadAdJob(manager, result).invoke()
            }

            // The cast requires the fetched ad to be a MaxInPlayAd. send may suspend until the
            // channel accepts the view.
            scope.send((result as MaxInPlayAd).adView)

            manager.events.tryEmit(
                AdTimeoutEvent(
                    result.inPlayAd,
                    RemoteConfigStorage.config.ads_settings.inplay_refresh_timeout.toDuration(DurationUnit.SECONDS),
                )
            )

            if (manager.loadedAds.value.size < RemoteConfigStorage.config.ads_settings.inplay_ads_count) {
                if (manager.busy.compareAndSet(false, true)) {
                    manager.host.scope.launch {
                        RefillJob(manager).invoke()
                    }
                }
            }

            // Suspends until the flow built from CollectAdsFlow over isVisible emits once, which
            // gates the next ad.
            flow(CollectAdsFlow(manager.isVisible)).first()

            refillAds(scope, manager, preloadJob)
        }

        private suspend fun fetchAd(
            scope: ProducerScope<MaxNativeAdView>,
            manager: AdPlacementController,
        ): AdResultBase {
            val fetchers = arrayOf(
                scope.async { FetchPrimaryAdAction(manager).invoke() },
                scope.async { FetchSecondaryAdAction(manager).invoke() },
            )

            // Both fetch actions run concurrently, and both must finish before loadedAds is read.
            // A failure in either propagates from awaitAll.
            awaitAll(*fetchers)

            val placements = manager.loadedAds.value
            // Takes the head of loadedAds and writes back the rest, so three loaded ads leave two.
            val adObject = if (placements.isNotEmpty()) {
                val result = placements.first()
                manager.loadedAds.value = placements.drop(1)
                result
            } else null

            // With nothing loaded, suspends on TakeAdFlow over loadedAds until it yields a
            // non-null ad.
            return adObject ?: TakeAdFlow(CollectAdFlow(manager.loadedAds), manager).filterNotNull().first()
        }
    }
}
