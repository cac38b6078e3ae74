/*
 * Routes rewarded-ad lifecycle events to analytics, shared component state and the owning
 * AdManagerFullscreen. Errors and failures are logged and may start a reload, loads are recorded
 * and announced, and display, close and dismiss requests go to the manager's own handlers. The
 * failure branch resets the manager's show and media state before it checks whether a
 * cross-ad-unit attempt takes over. Event types with no branch are ignored.
 */
package pellevan.saykit.core

import kotlin.time.Duration
import kotlinx.coroutines.launch

internal class RewardedEventHandler(
    private val owner: AdManagerFullscreen,
) {
    suspend fun handle(event: RewardedEvent) {
        val manager = owner

        when (event) {
            is RewardedError -> {
                manager.components.analytics.logEvent(
                    "rewarded_error",
                    value1 = event.elapsed.inWholeSeconds,
                    text1 = event.error.toErrorJson(event.details, event.extra),
                    text2 = event.error.adUnitId,
                )
                // A reload only happens when the event itself asks for one.
                if (event.shouldReload) {
                    manager.reload(false, false, null)
                }
            }

            is RewardedLoaded -> {
                val request = event.request
                val fromCache = event.fromCache
                (manager.components.adsCallbacks as AdsCallbacks).markLoaded(AdFormat3.Rewarded)
                (manager.components.loadedAdStore as LoadedAdStore).put(request.ad)
                val counters = (manager.components.adsCallbacks as AdsCallbacks).counters()
                // Requests for the same ad unit are left out, so the loaded event only lists other
                // units' active requests.
                val otherRequests = (manager.components.sessionServices as SessionServices).activeRequests()
                    .filter { it.ad.adUnitId != request.ad.adUnitId }
                val requestJson = request.toEventJson(
                    fromCache = fromCache,
                    otherRequests = otherRequests,
                    count = counters.count,
                    index = counters.index,
                ).toString()
                // value1 is the load time in whole seconds, truncated: a request made at 2s and
                // loaded at 7.5s logs 5. It logs 0 when requestedAt is null.
                manager.components.analytics.logEvent(
                    "rewarded_loaded",
                    value1 = request.requestedAt?.let { request.loadedAt - it }?.inWholeSeconds ?: 0L,
                    text1 = requestJson,
                )
                val reporter = manager.components.loadReporter as LoadTimeReporter
                val adUnitId = request.ad.adUnitId
                val loadTime: Duration? = request.requestedAt?.let { request.loadedAt - it }
                // The load-time report is only sent when enabled, and it runs on the reporter's
                // own scope, so handle does not wait for it.
                if (reporter.options.enabled) {
                    reporter.components.scope.launch {
                        LoadTimeReport(reporter, adUnitId, loadTime, null, requestJson)()
                    }
                }
                (manager.components.stateNotifier as AdStateNotifier).notifyLoaded(
                    AdLoadInfo(AdFormat3.Rewarded, request, false, fromCache, counters.index)
                )
            }

            is RewardedReloadFailed -> {
                val error = event.error
                val request = event.request
                // Elapsed time is measured from when the failed request's ad was loaded.
                val elapsed = manager.components.timeDiffer.getDiff(request.loadedAt)
                manager.components.analytics.logEvent(
                    "rewarded_reload_failed",
                    value1 = 1L,
                    value2 = elapsed.inWholeSeconds,
                    text1 = error.toErrorJson(),
                    text2 = request.toJson().toString(),
                )
            }

            is RewardedReloaded -> {
                val request = event.request
                val previous = event.previous
                val counters = (manager.components.adsCallbacks as AdsCallbacks).counters()
                // With no previous ad the elapsed time is zero, so value2 logs 0.
                val elapsed = if (previous != null) {
                    manager.components.timeDiffer.getDiff(previous.loadedAt)
                } else {
                    Duration.ZERO
                }
                manager.components.analytics.logEvent(
                    "rewarded_reloaded",
                    value1 = 1L,
                    value2 = elapsed.inWholeSeconds,
                    text1 = request.toJson().toString(),
                    text2 = previous?.toJson()?.toString(),
                )
                (manager.components.stateNotifier as AdStateNotifier).notifyLoaded(
                    AdLoadInfo(AdFormat3.Rewarded, request, true, false, counters.index)
                )
            }

            is RewardedFailed -> {
                val error = event.error
                val request = event.request
                val details = event.details
                val elapsed = event.elapsed
                val placement = manager.placement
                val adInfo = manager.adInfos[request.ad.adUnitId]
                manager.clearShowing()
                manager.shownTime = Duration.ZERO
                // Media playback state is cleared by cancelling its job and zeroing the counters,
                // so no progress from the failed show carries over.
                val mediaState = manager.components.rewardedMediaState as RewardedMediaState
                mediaState.job?.cancel()
                mediaState.job = null
                mediaState.elapsed = Duration.ZERO
                mediaState.remaining = Duration.ZERO
                mediaState.playing = false
                // A cross-ad-unit attempt is only tried for requests with no fallback, for
                // non-terminal errors, and when the setting is enabled. If it succeeds, the
                // handler returns early and skips the failure event, the notification, finishShow
                // and the reload.
                if (request.fallback == null && !error.isTerminal()) {
                    val settings = (manager.components.settings as SettingsProvider).config
                    if (FlagUtils.isEnabled(settings.ads_settings.cross_ad_unit_ad_enabled) &&
                        manager.tryCrossAdUnit(placement, true, false, manager.pendingRequestId, null)
                    ) {
                        return
                    }
                }
                manager.components.analytics.logEvent(
                    "rewarded_failed",
                    text1 = error.toErrorJson(details),
                    text2 = request.toEventJson(adInfo = adInfo, extra = manager.placementInfo).toString(),
                )
                (manager.components.stateNotifier as AdStateNotifier).notifyFailed(AdFormat3.Rewarded)
                val leaderboard = manager.components.leaderboard as LeaderboardHolder
                // Display failures reach the leaderboard only while it is active.
                if (leaderboard.isActive()) {
                    leaderboard.report(AdFormat3.Rewarded, "display_failed", elapsed)
                }
                // finishShow gets the pending request id before it is cleared on the next line.
                manager.finishShow(false, manager.pendingRequestId)
                manager.pendingRequestId = null
                // The second reload flag is true only for requests whose source is Default.
                manager.reload(true, request.source == RequestOrigin.Default, null)
            }

            is RewardedCloseRequest -> {
                manager.handleClose(event.ad, event.info)
            }

            is RewardedDisplayRequest -> {
                manager.handleDisplay(event.ad, event.info)
            }

            is RewardedPrepared -> {
                val elapsed = event.elapsed
                // Each prepared event counts one impression. Its elapsed time is stored only when
                // the leaderboard's current entry is for a rewarded ad.
                manager.impressionCount++
                val leaderboard = manager.components.leaderboard as LeaderboardHolder
                if (leaderboard.isActive()) {
                    val current = leaderboard.current
                    if (current != null && current.format == AdFormat3.Rewarded) {
                        current.elapsed = elapsed
                    }
                }
            }

            is RewardedReceived -> {
                val request = event.request
                // The reward is recorded before logging. value2 is 1 when the show has already
                // finished, and 0 when it has not.
                manager.rewarded = true
                val adInfo = manager.adInfos[request.ad.adUnitId]
                manager.components.analytics.logEvent(
                    "rewarded_received",
                    value2 = if (manager.finished) 1L else 0L,
                    text1 = request.toEventJson(adInfo = adInfo).toString(),
                )
                // When the show has already finished, the pending callback runs once and is then
                // cleared so it cannot fire twice.
                if (manager.finished) {
                    manager.pendingCallback?.invoke()
                    manager.pendingCallback = null
                }
            }

            is RewardedDismissed -> {
                manager.handleDismiss(event.ad, event.info)
            }

            else -> {}
        }
    }
}
