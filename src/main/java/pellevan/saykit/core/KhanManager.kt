/*
 * Decides, each time an interstitial is requested, whether to offer a rewarded ad in its place,
 * and records what happened. showRewardInsteadInterstitial runs an ordered chain of checks:
 * config, placement, ad availability, declines, CPM ratio, show limit, time gap and period. Any
 * failing check falls back to a plain interstitial or skips; if all pass, it stores a pending
 * offer and reports an icon or popup. handleAction later consumes that offer: a timeout counts a
 * decline and shows the interstitial, while a premium click resets declines and shows the rewarded
 * ad, whose close grants or misses the reward. The counters and timestamps live in this instance
 * and carry over between calls.
 */
package pellevan.saykit.core

import kotlin.math.roundToLong
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.launch
import pellevan.saykit.SayKitInterstitialClosedCallback
import pellevan.saykit.SayKitRewardedClosedCallback

/**
 * Calls to KhanHost members are forwarded to appComponent.khanHost by delegation.
 */
class KhanManager(
    appComponent: AppComponent2,
) : KhanManagerApi, KhanHost by appComponent.khanHost {
    /**
     * Increases only when an offer is presented, never when a fallback runs. It drives both the
     * showLimit check and the popup index.
     */
    private var shownCount = 0
    /**
     * Increases on every call that reaches the period check, including calls that then fall back.
     */
    private var periodCounter = 0
    /**
     * Counts declined offers since the last premium click. It is compared against
     * policy.minDeclineCount.
     */
    private var declineCount = 0
    /**
     * Stays null until some ad closes, and while it is null the minimum-time check is skipped.
     */
    private var lastShownTime: Duration? = null
    /**
     * Set when an offer is presented and cleared by a timeout or a premium click. Presenting a new
     * offer overwrites it.
     */
    private var pendingOffer: KhanOffer? = null
    /**
     * Maps a per-place key to the time of the last skip event that was allowed through. A null
     * place gives the key "null_sk_khan_offer_skipped".
     */
    private val skippedOffers = mutableMapOf<String, Duration>()

    override fun show(
        place: String?,
        countdown: Duration,
        fromInterstitial: Boolean,
        interstitialCallback: SayKitInterstitialClosedCallback?,
        rewardedCallback: SayKitRewardedClosedCallback?,
    ): Boolean = showRewardInsteadInterstitial(place, countdown, fromInterstitial, interstitialCallback, rewardedCallback)

    override fun handleAction(action: Int) {
        // With no offer pending, every action is ignored.
        val offer = pendingOffer ?: return

        // find yields null for an int that matches no KhanAction value, and that case lands in the
        // warning branch.
        when (KhanAction.entries.find { it.value == action }) {
            KhanAction.ShowInterstitialTimeout -> {
                analytics.logEvent("sk_khan_timeout")
                // rewardGranted works as a once-per-offer guard, so a click followed by a timeout
                // counts only one decline.
                if (!offer.rewardGranted) {
                    offer.rewardGranted = true
                    declineCount++
                }
                // The offer is cleared before the interstitial is shown, so a repeated action
                // cannot reuse it.
                pendingOffer = null
                showInterstitialOffer(offer)
            }

            // A click neither clears the offer nor shows an ad, so a later timeout still shows the
            // interstitial.
            KhanAction.ShowInterstitialClick -> {
                analytics.logEvent("sk_khan_regular_click")
                if (!offer.rewardGranted) {
                    offer.rewardGranted = true
                    declineCount++
                }
            }

            // Only tracks the event; the offer stays pending.
            KhanAction.ShowRewardedPopup -> {
                adSource.trackRewardedOffer("ad_rewarded_khan", null, false)
                analytics.logEvent("sk_khan_pop_up_shown", param1 = 1L)
            }

            KhanAction.ShowRewardedPremium -> {
                analytics.logEvent("sk_khan_premium_click")
                // Resets the decline streak, so the DeclineLimit check counts again from zero.
                declineCount = 0
                pendingOffer = null
                showRewardedPopup(offer)
            }

            null -> logger.warn("[KhanManager][handleAction] unknown action=$action")
        }
    }

    /**
     * Tracks why Khan was not shown for [place].
     */
    private fun trackSkipped(place: String?, reason: AdLimitReason) {
        logger.debug("[KhanManager][trackSkipped] khan not shown: reason=${reason.key}, place=$place")
        // The debug log is always written, but the event is sent only when the per-place throttle
        // allows it.
        if (!shouldShowOffer(place)) return
        coroutineScope.launch { sendSkippedEvent(reason, place) }
    }

    /**
     * Compares CPM of interstitial and rewarded ads and tracks the comparison.
     * Values are scaled by 100000 and rounded.
     */
    private fun trackCompare(interstitialTimes: List<AdTime>, rewardedTimes: List<AdTime>) {
        // The averages are scaled to whole numbers; for example, 0.0123 becomes 1230.
        val interstitialCpm = (averageCpm(interstitialTimes) * 100000).roundToLong()
        val rewardedCpm = (averageCpm(rewardedTimes) * 100000).roundToLong()
        logger.debug("[KhanManager][trackCompare] interstitialCpm=$interstitialCpm, rewardedCpm=$rewardedCpm")
        // launch returns at once, so the event is sent after this method has returned.
        coroutineScope.launch {
            sendCompareEvent(
                interstitialCpm,
                rewardedCpm,
                interstitialTimes,
                rewardedTimes
            )
        }
    }

    /**
     * Tracks when Khan UI (icon/popup) is actually displayed.
     */
    private fun trackUiShown(type: KhanUiType, fromInterstitial: Boolean) {
        logger.debug("[KhanManager][trackUiShown] khan UI shown: type=${type.value}, fromInterstitial=$fromInterstitial")
        coroutineScope.launch { sendUiShownEvent(type, fromInterstitial) }
    }

    /**
     * Shows an interstitial ad for the offer.
     */
    private fun showInterstitialOffer(offer: KhanOffer) {
        adSource.showInterstitial(
            offer.placement,
            offer.adTimeout,
            false,
            SayKitInterstitialClosedCallback { onInterstitialClosed(offer) }
        )
    }

    /**
     * Grants the reward configured in [offer] when [rewarded], otherwise tracks the missed reward.
     */
    private fun onRewardedClosed(offer: KhanOffer, rewarded: Boolean) {
        // Updated whether or not the reward was earned, and it feeds the minTimeSeconds gap check.
        lastShownTime = currentDuration.value
        if (rewarded) {
            (khanState as KhanRewardGranterImpl).grant(
                entry = offer.entry,
                fromKhanPopup = false,
            )
        } else {
            analytics.logEvent("sk_khan_reward_missed")
        }
        // The caller is notified only after the reward has been granted or the miss has been
        // logged.
        offer.showRewardedCallback?.invoke(rewarded)
    }

    /**
     * Invoked after the interstitial is closed.
     */
    private fun onInterstitialClosed(offer: KhanOffer) {
        // The interstitial close also restarts the minimum-time gap.
        lastShownTime = currentDuration.value
        offer.showInterstitialCallback?.invoke()
    }

    /**
     * Grants the reward configured in [entry]; a lootbox gets one of its entries picked at random,
     * weighted by the entries' weights. Tracks the analytics event and notifies the tracker.
     */
    private fun KhanRewardGranterImpl.grant(
        entry: KhanRewardEntry,
        fromKhanPopup: Boolean,
    ) {
        val reward = when (entry.type) {
            RewardType.Lootbox -> {
                val random = component.lootboxPicker
                val entries = entry.entries ?: emptyList()
                if (entries.isNotEmpty()) {
                    // Null and negative weights count as 0. For weights [2,0,3] the total is 5, so
                    // a roll of 0–1 picks index 0 and a roll of 2–4 picks index 2; an entry with
                    // weight 0 is never picked.
                    val weights = entries.map { (it.weight ?: 0).coerceAtLeast(0) }
                    val totalWeight = weights.sum()
                    val index = if (totalWeight > 0) {
                        val roll = random.nextInt(totalWeight)
                        var cumulative = 0
                        // lastIndex is only a starting value, because roll is always below the
                        // final cumulative sum.
                        var picked = weights.lastIndex
                        for ((position, weight) in weights.withIndex()) {
                            cumulative += weight
                            if (roll < cumulative) {
                                picked = position
                                break
                            }
                        }
                        picked
                    } else {
                        // When every weight is 0, the entries are picked uniformly.
                        random.nextInt(entries.size)
                    }
                    entries[index]
                } else {
                    // An empty or null lootbox falls back to a fixed entry built here.
                    KhanRewardEntry(7)
                }
            }

            else -> entry
        }

        // The reward is applied first, then logged, then reported to the tracker.
        applyReward(reward)

        component.analytics.logEvent(
            "sk_khan_reward",
            param1 = reward.amount,
            param2 = if (fromKhanPopup) 1L else 0L,
            extra = reward.key
        )
        khanTracker.onRewardGiven(reward.key)
    }

    /**
     * Allows tracking a skip for [place] at most once per throttle interval.
     */
    private fun shouldShowOffer(
        place: String?
    ): Boolean {
        val offerKey = "${place}_sk_khan_offer_skipped"
        val lastSkippedTime = skippedOffers[offerKey]
        if (lastSkippedTime != null) {
            // The timestamp is refreshed only when a skip is allowed, so the window is measured
            // from the last tracked skip. With throttle T, a skip at T/2 is suppressed and a skip
            // at T is tracked.
            val diff = timeDiffer.getDiff(lastSkippedTime)
            if (diff < SKIPPED_OFFER_THROTTLE) return false
        }
        skippedOffers[offerKey] = currentDuration.value
        return true
    }

    /**
     * Tracks skip and shows an interstitial directly without any Khan logic.
     */
    private fun showInterstitialFallback(
        place: String?,
        adTimeout: Duration,
        callback: SayKitInterstitialClosedCallback?,
        reason: AdLimitReason,
    ): Boolean {
        // Returns whatever showInterstitial returns, so the caller sees whether the fallback ad
        // was shown.
        trackSkipped(place, reason)
        return adSource.showInterstitial(place, adTimeout, false, callback)
    }

    /**
     * Offers a rewarded ad instead of an interstitial when the Khan policy allows it;
     * otherwise shows the interstitial or skips.
     *
     * @return `true` if the Khan offer was presented or the interstitial was shown, `false` otherwise.
     */
    fun showRewardInsteadInterstitial(
        place: String?,
        adTimeout: Duration,
        fullscreen: Boolean,
        showInterstitialCallback: SayKitInterstitialClosedCallback?,
        showRewardedCallback: SayKitRewardedClosedCallback?,
    ): Boolean {
        // The cast throws ClassCastException if khanConfig is not a KhanConfig.
        val policy = (khanConfig as KhanConfig).policy
        // These three early exits show the interstitial without calling trackSkipped, so no skip
        // event is sent.
        if (policy == null) {
            logger.debug("[KhanManager][showRewardInsteadInterstitial] interstitial, khan not active: config missing, place=$place")
            return adSource.showInterstitial(
                place,
                adTimeout,
                false,
                showInterstitialCallback
            )
        }
        val disabledTestDevices = policy.disabledTestDevices
        if (disabledTestDevices != null && disabledTestDevices.isDisabled) {
            logger.debug("[KhanManager][showRewardInsteadInterstitial] interstitial, khan not active: disabled, place=$place")
            return adSource.showInterstitial(
                place,
                adTimeout,
                false,
                showInterstitialCallback
            )
        }

        val placement = policy.getPlacement(place)
        if (placement == null) {
            logger.debug("[KhanManager][showRewardInsteadInterstitial] interstitial, khan not active: missing placement config, place=$place")
            return adSource.showInterstitial(
                place,
                adTimeout,
                false,
                showInterstitialCallback
            )
        }

        val interstitialAvailable = adSource.isInterstitialAvailable(place, adTimeout)
        // Both availabilities are queried before branching, so an unavailable rewarded ad is
        // reported even when another branch decides the outcome.
        val rewardedState = adSource.getRewardedAvailability(place, true)
        if (rewardedState is AdUnavailable) {
            val rewardedPlace = if (place == null) {
                "ad_rewarded_null"
            } else {
                // A blank or whitespace-only place is reported as "ad_rewarded_empty"; other
                // places are trimmed.
                place.trim().let { if (it.isEmpty()) "ad_rewarded_empty" else it }
            }
            adSource.trackUnavailable(AdType.Rewarded, rewardedPlace)
        }
        val rewardedAvailable = rewardedState is AdAvailable

        when {
            !interstitialAvailable && !rewardedAvailable -> {
                trackSkipped(place, AdLimitReason.NoAdAvailable)
                return false
            }

            // With no interstitial, nothing is shown and the method returns false, even if a
            // rewarded ad is available.
            !interstitialAvailable -> {
                trackSkipped(place, AdLimitReason.NoInterstitial)
                return false
            }

            !rewardedAvailable -> {
                return showInterstitialFallback(
                    place,
                    adTimeout,
                    showInterstitialCallback,
                    AdLimitReason.NoReward
                )
            }

            // Matches only when minDeclineCount is at least 1 and declineCount has reached it. A
            // value of 0 disables the limit; with min 2 and 2 declines, it falls back.
            policy.minDeclineCount in 1..declineCount -> {
                return showInterstitialFallback(
                    place,
                    adTimeout,
                    showInterstitialCallback,
                    AdLimitReason.DeclineLimit
                )
            }
        }

        // These locals shadow the properties of the same name.
        val rewardedTimes = rewardedTimes.collect(false)
        val interstitialTimes = interstitialTimes.collect(false)
        val rewardedCpm = averageCpm(rewardedTimes)
        val interstitialCpm = averageCpm(interstitialTimes)
        trackCompare(interstitialTimes, rewardedTimes)

        val lastShown = lastShownTime
        when {
            // A zero or negative rewarded CPM falls back before the division below.
            rewardedCpm <= 0.0 -> {
                return showInterstitialFallback(
                    place,
                    adTimeout,
                    showInterstitialCallback,
                    AdLimitReason.CpmCompare
                )
            }

            // For example, interstitial 0.8 over rewarded 1.0 gives 0.8, and with minCpmRatio 0.7
            // that falls back.
            interstitialCpm / rewardedCpm >= policy.minCpmRatio -> {
                return showInterstitialFallback(
                    place,
                    adTimeout,
                    showInterstitialCallback,
                    AdLimitReason.CpmCompare
                )
            }

            // Same range pattern as the decline check: a showLimit of 0 or less means no limit.
            policy.showLimit in 1..shownCount -> {
                return showInterstitialFallback(
                    place,
                    adTimeout,
                    showInterstitialCallback,
                    AdLimitReason.ShowLimit
                )
            }

            // Skipped when minTimeSeconds is 0 or less, or when no ad has closed yet.
            policy.minTimeSeconds > 0 && lastShown != null &&
                timeDiffer.getDiff(lastShown) < policy.minTimeSeconds.seconds -> {
                return showInterstitialFallback(
                    place,
                    adTimeout,
                    showInterstitialCallback,
                    AdLimitReason.TimeoutLimit
                )
            }
        }

        // Post-increment, so the first call sees 0. With showPeriod 3, values 0, 3 and 6 pass and
        // the rest fall back; a showPeriod of 1 or less disables this check.
        val period = periodCounter++
        if (policy.showPeriod > 1 && period % policy.showPeriod != 0) {
            return showInterstitialFallback(
                place,
                adTimeout,
                showInterstitialCallback,
                AdLimitReason.ShowPeriod
            )
        }

        // One-based index of the offer about to be presented.
        val currentIndex = shownCount + 1
        val state = khanConfig as KhanConfig
        val forcedPopup = state.forceNextPopup
        // The forced popup is used once and then reset.
        state.forceNextPopup = false
        val type = when {
            forcedPopup || fullscreen -> KhanUiType.Popup
            // With no positive threshold, only the first offer can be a popup, and only when
            // initiallyTriggered is set.
            placement.popupThreshold <= 0 -> {
                val isFirst = currentIndex == 1
                if (placement.initiallyTriggered && isFirst) KhanUiType.Popup else KhanUiType.Icon
            }

            else -> {
                // With threshold 3 and initiallyTriggered set, indices 1, 4 and 7 become popups;
                // without it, indices 3 and 6 do.
                val shifted = currentIndex - (if (placement.initiallyTriggered) 1 else 0)
                val isThreshold = (shifted) % placement.popupThreshold == 0
                if (isThreshold) KhanUiType.Popup else KhanUiType.Icon
            }
        }
        pendingOffer = KhanOffer(
            place,
            adTimeout,
            placement.entry,
            showInterstitialCallback,
            showRewardedCallback,
        )
        // Counted when the offer UI is presented, before any ad plays.
        shownCount++
        khanTracker.onPopupShown(type.value, placement.id, placement.name, fullscreen)
        // The fullscreen flag is passed as fromInterstitial.
        trackUiShown(type, fullscreen)
        return true
    }

    /**
     * Shows the rewarded popup ad for a Khan offer.
     */
    private fun showRewardedPopup(offer: KhanOffer) {
        // Uses the fixed "ad_rewarded_khan" placement. A close goes to onRewardedClosed; the final
        // lambda grants the reward through onPremiumDismissed with fromKhanPopup set to true.
        adSource.showRewarded(
            "ad_rewarded_khan",
            false,
            true,
            SayKitRewardedClosedCallback { rewarded -> onRewardedClosed(offer, rewarded) },
            { onPremiumDismissed(offer) }
        )
    }

    /**
     * Grants the offer's reward as a popup reward.
     */
    private fun onPremiumDismissed(offer: KhanOffer) {
        (khanState as KhanRewardGranterImpl).grant(
            entry = offer.entry,
            fromKhanPopup = true,
        )
    }
}
