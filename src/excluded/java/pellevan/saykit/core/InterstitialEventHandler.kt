/*
 * Turns each interstitial ad event into logs, tracker updates and notifications on the owner's
 * host, and drives the owner's fetch and show state. On load errors it may start another fetch. On
 * loads it records the ad in the local store and revenue tracker, then logs JSON that lists the
 * other loaded offers. On a show failure it resets the owner's state and may first try a
 * cross-ad-unit show. Only when there is no waterfall or its last item has failed does it complete
 * the pending closed callback and start a fresh fetch. Ready events are passed on to the owner.
 */
package pellevan.saykit.core

import kotlin.time.Duration

internal class InterstitialEventHandler(private val owner: AdManagerFullscreen) {

    suspend fun handle(event: AdEvent) {
        val host = owner.host
        when (event) {
            is RewardedError -> {
                val adInfo = event.ad
                val duration = event.elapsed
                val shouldRetry = event.shouldRetry
                val attempt = event.attempt
                // The logged value is the elapsed time in whole seconds, and extra carries the ad
                // unit id.
                host.getEventSink().log("interstitial_error", value = duration.inWholeSeconds, data = ErrorJsonFormatter.formatError(adInfo, event.details, attempt), extra = adInfo.adUnitId)
                if (shouldRetry) {
                    owner.launchInterstitialFetch(false, false, null)
                }
            }
            is RewardedLoaded -> {
                val adInfo = event.ad
                // Despite its name this holds the event's isPreloaded flag, passed as isPreloaded
                // below.
                val adUnitInfo = event.isPreloaded
                (host.getRevenueTracker() as DefaultRevenueTracker).onAdLoaded(AdFormat.Interstitial)
                (host.getLocalStore() as DefaultLocalStore).store(adInfo.ad)
                // Stats are read after onAdLoaded, so they reflect whatever that call records for
                // this load.
                val metrics = (host.getRevenueTracker() as DefaultRevenueTracker).stats()
                // Offers from the same ad unit are dropped, so otherAds lists only the other
                // units.
                val filteredOffers = (host.getOffers() as OfferRepository).loadedAds().filter { offer ->
                    offer.ad.adUnitId != adInfo.ad.adUnitId
                }
                val jsonString = adInfo.buildJson(isPreloaded = adUnitInfo, otherAds = filteredOffers, loadCount = metrics.loadCount, showCount = metrics.showCount).toString()
                // Load latency is loadedAt minus requestedAt in whole seconds, or 0 when
                // requestedAt is null; requested at 10s and loaded at 13.7s logs 3.
                host.getEventSink().log("interstitial_loaded", value = adInfo.requestedAt?.let { adInfo.loadedAt - it }?.inWholeSeconds ?: 0L, data = jsonString)
                (host.getLoadReporter() as AdLoadReporter).reportLoaded(adInfo.ad.adUnitId, AdFormat.Interstitial, adInfo.requestedAt?.let { adInfo.loadedAt - it }, jsonString)
                (host.getNotifications() as NotificationCenter).notifyLoaded(AdLoadedNotice(AdFormat.Interstitial, adInfo, false, adUnitInfo, metrics.showCount))
            }
            is ReloadFailed -> {
                val adInfo = event.error
                val adUnitInfo = event.ad
                // Time elapsed since the failed ad was loaded, as measured by host.timeDiffer.
                val diff = host.timeDiffer.getDiff(adUnitInfo.loadedAt)
                host.getEventSink().log("interstitial_reload_failed", value = 1L, time = diff.inWholeSeconds, data = ErrorJsonFormatter.formatError(adInfo, null, 3), extra = adUnitInfo.toJson().toString())
            }
            is Reloaded -> {
                val adInfo = event.previous
                val adUnitInfo = event.ad
                val metrics = (host.getRevenueTracker() as DefaultRevenueTracker).stats()
                // With no previous ad the logged time is zero.
                val diff = adInfo?.let { host.timeDiffer.getDiff(it.loadedAt) } ?: Duration.ZERO
                host.getEventSink().log("interstitial_reloaded", value = 1L, time = diff.inWholeSeconds, data = adUnitInfo.toJson().toString(), extra = adInfo?.toJson()?.toString())
                (host.getNotifications() as NotificationCenter).notifyLoaded(AdLoadedNotice(AdFormat.Interstitial, adUnitInfo, true, false, metrics.showCount))
            }
            is Failed -> {
                val adInfo = event.error
                val adUnitInfo = event.ad
                val attempt = event.details
                val retriesLeft = event.duration
                val interstitialAd = owner.interstitialPlacement
                val fullscreenAd = owner.interstitialAds[adUnitInfo.ad.adUnitId]
                
                val rewardedEngine = adUnitInfo.waterfall
                // True when there is no waterfall or the current index is its last item; with 3
                // items, index 2 gives true and index 1 gives false.
                val isInterstitialFailure = rewardedEngine == null || rewardedEngine.index == rewardedEngine.items.size - 1
                
                // State is reset before any fallback show or reporting, so those steps run against
                // the reset owner.
                owner.resetState(isInterstitialFailure)
                
                // Only the last-show time for the mode in use is zeroed: rewarded when replacing,
                // interstitial otherwise.
                if (owner.isReplacement) owner.rewardedShowTime = Duration.ZERO else owner.interstitialLastShowTime = Duration.ZERO
                
                (host.getMediaPlayer() as DisplayTimer).reset()
                
                // Before reporting the failure, try to show an ad from another ad unit
                if (adUnitInfo.waterfall == null && !adInfo.isFatal()) {
                    val adsSettings = (host.getSettings() as RemoteSettings).config.ads_settings
                    if (IntUtils.isEnabled(adsSettings.cross_ad_unit_ad_enabled)) {
                        // The fallback goes through the same show path as the current mode,
                        // passing the callback still pending.
                        val success = if (owner.isReplacement) {
                            owner.showRewarded(owner.rewardedPlacement, true, false, owner.rewardedClosedCallback, null)
                        } else {
                            owner.showInterstitialAd(interstitialAd, owner.interstitialDelay, true, owner.interstitialClosedCallback)
                        }
                        // On a successful fallback show nothing is logged, no callback runs and no
                        // refetch starts.
                        if (success) return
                    }
                }
                
                val billingState = host.getEventLog() as PremiumState
                // Only premium users read the iir_premium setting; everyone else gets false.
                val iirPremium = if (billingState.isPremium.value as Boolean) IntUtils.isEnabled((host.getSettings() as RemoteSettings).config.ads_settings.iir_premium) else false
                val jsonString = adUnitInfo.buildJson(placementAd = fullscreenAd, isReplacement = owner.isReplacement, replaceReason = owner.replaceReason, iirPremium = iirPremium, displayedAds = owner.displayedAds).toString()
                
                host.getEventSink().log("interstitial_failed", data = ErrorJsonFormatter.formatError(adInfo, attempt, 2), extra = jsonString)
                
                (host.getNotifications() as NotificationCenter).notifyFailed(AdFormat.Interstitial)
                
                val leaderboard = host.getLeaderboard() as DisplayTracker
                if (leaderboard.isTracking()) {
                    leaderboard.track(AdFormat.Interstitial, "display_failed", retriesLeft)
                }
                
                // Callbacks and refetch run only on a terminal failure, so that mid-waterfall
                // failures leave the caller waiting.
                if (isInterstitialFailure) {
                    val adFormat = if (owner.isReplacement) AdFormat.Rewarded else AdFormat.Interstitial
                    val billingManager = host.getBilling() as CooldownTracker
                    val grantReward = owner.shouldGrantReward(jsonString, billingManager.cooldown(adFormat) ?: Duration.ZERO, false, isInterstitialFailure)
                    if (owner.isReplacement) {
                        owner.invokeRewardedClosedCallback(grantReward, owner.rewardedClosedCallback)
                        // Cleared after invoking so a later event cannot call the same callback
                        // again.
                        owner.rewardedClosedCallback = null
                    } else {
                        owner.invokeInterstitialClosedCallback(owner.interstitialClosedCallback)
                        owner.interstitialClosedCallback = null
                    }
                    // The second argument is true only for a OneTimePriceType ad.
                    owner.launchInterstitialFetch(true, adUnitInfo.priceType == OneTimePriceType, null)
                }
            }
            is ReplacementReady -> owner.onInterstitialReplacementReady(event.placement, event.ad)
            is ShowReady -> owner.onInterstitialShowReady(event.placement, event.ad)
            is RewardedShowReady -> owner.onRewardedShowReady(event.placement, event.ad)
            is Displayed -> {
                // The interstitialClicks counter is incremented on each Displayed event.
                owner.interstitialClicks++
                (host.getLeaderboard() as DisplayTracker).updateDisplayTime(AdFormat.Interstitial, event.duration)
            }
            is Notice, is StatusUpdate -> Unit
        }
    }
}
