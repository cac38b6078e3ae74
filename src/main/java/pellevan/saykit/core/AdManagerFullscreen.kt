/*
 * Decides whether full-screen interstitial and rewarded ads may show, shows ads from the host's
 * loaders (or a promo ad when none is loaded), and reports fetches, impressions, revenue and
 * closes as tracked events. A show call (showInterstitial, showRewarded or showReplacement) writes
 * mutable per-show fields such as placement, closed callback, replacement flags and start time.
 * The later handlers onInterstitialShown/Paid/Closed and onRewardedShown/Paid/Closed read those
 * fields, so a show must run before its handlers. Closing resets that state, calls the caller's
 * closed callback and starts the next fetch. A rewarded request can be served by an interstitial
 * replacement that grants the reward after a configured on-screen time.
 */
package pellevan.saykit.core

import android.os.Bundle

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

import java.util.concurrent.atomic.AtomicInteger

import kotlin.math.roundToLong
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

import pellevan.saykit.SayKitAdDisplayedData
import pellevan.saykit.SayKitAdRevenuePaidData
import pellevan.saykit.SayKitAdShownData
import pellevan.saykit.SayKitInterstitialClosedCallback
import pellevan.saykit.SayKitRewardedClosedCallback

/**
 * Keeps all per-show state in plain mutable fields and uses no locking. Each new show overwrites
 * the placement, callback and timing fields left by the previous one, so the handlers see only the
 * latest show of each format.
 */
class AdManagerFullscreen(
    private val host: AppComponent2,
) : FullscreenAdService {

    /**
     * Interstitial ads returned by the shower, keyed by ad unit id. Filled in the show callbacks
     * and read by the paid, shown and closed handlers to attach the ad to event JSON; emptied only
     * by resetState(true).
     */
    val interstitialAds = LinkedHashMap<String, LoadedAd>()
    /**
     * Rewarded counterpart of interstitialAds, filled in the rewarded show callback and emptied by
     * resetRewardedState on every rewarded close.
     */
    val rewardedAds = LinkedHashMap<String, LoadedAd>()
    val pendingAds = LinkedHashMap<String, Any>()
    /**
     * Current time when the last interstitial show began. showInterstitial refuses a new show
     * until FULLSCREEN_SHOW_INTERVAL has passed since it, and onInterstitialClosed subtracts it to
     * get on-screen time for non-replacement shows.
     */
    var interstitialShownAt: Duration = Duration.ZERO
    var interstitialSessionTime: Duration = Duration.ZERO
    /**
     * Ids for interstitial fetches. incrementAndGet returns 1 for the first fetch; each id goes to
     * the loader and appears as "fid" in the fetch event.
     */
    val interstitialFetchCounter = AtomicInteger(0)
    /**
     * Created with no replay or buffer, so emit suspends until every current subscriber has taken
     * the value, and a value emitted with no subscribers is dropped.
     */
    val interstitialDisplayed = MutableSharedFlow<SayKitAdDisplayedData>()
    val interstitialRevenuePaid = MutableSharedFlow<SayKitAdRevenuePaidData>()
    val interstitialShown = MutableSharedFlow<SayKitAdShownData>()
    /**
     * Time of the last tracked rewarded offer per placement; trackRewardedOffer uses it to drop
     * repeats that arrive within REWARDED_OFFER_INTERVAL.
     */
    val lastOfferTimes = LinkedHashMap<String, Duration>()
    /**
     * Start time of the last rewarded or replacement show. showRewarded and showReplacement both
     * gate on it, so a replacement interstitial also blocks a rewarded show for
     * FULLSCREEN_SHOW_INTERVAL.
     */
    var rewardedShownAt: Duration = Duration.ZERO
    val rewardedFetchCounter = AtomicInteger(0)
    val rewardedDisplayed = MutableSharedFlow<SayKitAdDisplayedData>()
    val rewardedRevenuePaid = MutableSharedFlow<SayKitAdRevenuePaidData>()
    val rewardedShown = MutableSharedFlow<SayKitAdShownData>()

    var rewardedClicks = 0
    /**
     * Backoff step for rewarded fetch retries, from 0 up to 10; it is also the retry delay in
     * seconds.
     */
    var rewardedRetryCount = 0
    var rewardedClosedCallback: SayKitRewardedClosedCallback? = null
    var rewardedPlacement: String? = null
    /**
     * Reason from the last ShowDecision. showRewarded overwrites it only when directShow is false,
     * so a direct show reuses the reason from an earlier call.
     */
    var rewardedReplaceReason: AuctionResultType? = null
    /**
     * Current time of the last close of either format, passed to the replacement policy's decide.
     */
    var lastCloseTime: Duration? = null
    /**
     * Ad now on screen, or null. checkAdOverlap reports a new show attempted while it is set.
     * resetState(true) and resetRewardedState set it back to null.
     */
    var showingAd: ActiveAd? = null
    var interstitialClicks = 0
    var interstitialRetryCount = 0
    var memoryAtInterstitialShow = 0
    /**
     * Placement intervals captured at the last interstitial impression; null when none of the four
     * interval settings is set.
     */
    var interstitialIntervals: List<Int>? = null
    var interstitialClosedCallback: SayKitInterstitialClosedCallback? = null
    var interstitialPlacement: String? = null
    /**
     * True while an interstitial stands in for a rewarded ad. showReplacement sets it and
     * showInterstitial clears it. It decides which start time, history format and closed callback
     * onInterstitialClosed uses.
     */
    var isReplacement = false
    /**
     * Sticky flag for a replacement: once set by checkReplacementReward it stays true until the
     * next showReplacement.
     */
    var replacementRewardEarned = false
    var replaceReason: AuctionResultType? = null
    /**
     * Set to false at each rewarded show. onRewardedClosed passes its current value to the closed
     * callback as the reward result.
     */
    var rewardedAwarded = false
    var rewardedClosed = false
    /**
     * Dismiss hook stored at each rewarded show. onRewardedClosed sets it to null when the reward
     * was granted.
     */
    var onDismiss: (() -> Unit)? = null
    /**
     * When true, showRewarded skips the replacement policy; the value is also reported in the
     * rewarded impression data.
     */
    var directShow = false

    companion object {

        /**
         * Lists one loader's loaded ads as AdInfo and drops the excluded ad unit. Both casts
         * expect a FullscreenAdLoaderImpl and throw ClassCastException for anything else.
         * replacementMode goes to loadedRequests, and its negation to toLoadedAd. With withPrices
         * false, topAdUnitIds is empty, so every returned price is null.
         */
        fun getAdInfoList(
            loader: FullscreenAdLoader,
            format: AdFormat3,
            replacementMode: Boolean,
            excludedAdUnitId: String?,
            withPrices: Boolean,
        ): ArrayList<AdInfo> {
            // Ad units from topAds(false); a null result counts as no top ads, which nulls every
            // price below.
            val topAdUnitIds = if (withPrices) {
                val topAds = (loader as FullscreenAdLoaderImpl).topAds(false) ?: emptyList()
                topAds.map { it.request.ad.adUnitId }.toSet()
            } else {
                emptySet()
            }
            val impl = loader as FullscreenAdLoaderImpl
            return impl.loadedRequests(replacementMode)
                .map { impl.toLoadedAd(it, !replacementMode, null) }
                .filter { it.request.ad.adUnitId != excludedAdUnitId }
                .mapTo(ArrayList()) { ad ->
                    // The price is only reported for ads that are currently on top
                    val price = ad.price?.takeIf { ad.request.ad.adUnitId in topAdUnitIds }
                    AdInfo.from(ad.request, format, ad.step, price)
                }
        }
    }

    /**
     * Merges the interstitial and rewarded lists into one Gson tree, or returns null when both
     * flags are off or nothing is left after exclusion. The interstitial list is read in
     * replacement mode whenever rewarded ads are also requested. The anonymous TypeToken passes
     * Gson the generic List<AdInfo> type.
     */
    fun getAdInfoJson(
        excludedAdUnitId: String?,
        withInterstitial: Boolean,
        withRewarded: Boolean,
        withPrices: Boolean,
    ): JsonElement? {
        val result = buildList {
            if (withInterstitial) {
                addAll(getAdInfoList(host.interstitialLoader, AdFormat3.Interstitial, withRewarded, excludedAdUnitId, withPrices))
            }
            if (withRewarded) {
                addAll(getAdInfoList(host.rewardedLoader, AdFormat3.Rewarded, false, excludedAdUnitId, withPrices))
            }
        }
        if (result.isEmpty()) {
            return null
        }
        return Serialization.json.value.toJsonTree(result, object : TypeToken<List<AdInfo>>() {}.type)
    }

    /**
     * Emits the revenue to subscribers first, then tracks "interstitial_paid". value is the ad's
     * own revenue and value2 the passed revenue, each times 100000 and rounded, so 0.0123 becomes
     * 1230. Session totals and a per-network impression count from preferences (default 0) go into
     * extra. extra2 is the placement of the current show.
     */
    suspend fun onInterstitialPaid(request: AdRequest2, revenue: Double) {
        interstitialRevenuePaid.emit(
            SayKitAdRevenuePaidData(request.ad.adUnitId, revenueOf(request.ad), request.ad.networkPlacement)
        )
        // Null when no show callback stored this ad unit; eventJson then receives null for the ad.
        val ad = interstitialAds[request.ad.adUnitId]
        val stats = host.adStats as AdStatsImpl
        val session = stats.interstitialSession()
        val networkImpressions = stats.deps.preferences
            .getInt(NetworkImpressionKey(AdFormat3.Interstitial, networkOf(request.ad.networkName)).key(), 0)
        host.eventTracker.track(
            "interstitial_paid",
            value = (revenueOf(request.ad) * 100000.0).roundToLong(),
            value2 = (revenue * 100000.0).roundToLong(),
            extra = request.eventJson(
                ad = ad,
                sessionImpressions = session.impressions,
                sessionRevenue = session.revenue,
                networkImpressions = networkImpressions,
            ).toString(),
            extra2 = interstitialPlacement,
        )
    }

    /**
     * Runs when an interstitial reaches the screen. It restarts the promo cooldown and records the
     * impression in stats, show history, revenue, LTV and impression trackers. It then arms the
     * lost-interstitial and visibility trackers, logs the Firebase impression, emits
     * interstitialDisplayed and passes the event JSON to analytics. It reads isReplacement,
     * replaceReason and interstitialPlacement left by the show call.
     */
    suspend fun onInterstitialShown(request: AdRequest2, startTime: Long) {
        (host.promoAds as PromoAdsImpl).cooldown.restart()
        val format = AdFormat3.Interstitial
        (host.adStats as AdStatsImpl).recordImpression(format, request.ad.networkName, isReplacement)
        (host.showListener as AdShowListenerImpl).onShown(format, request)
        val now = host.currentDuration.value
        val intervals = (host.placementRules as PlacementRulesImpl).intervals
        // The list is null only when all four intervals are null. Otherwise it holds the non-null
        // values in the order interval, first, second, last; with only first=30 and last=60 it is
        // [30, 60].
        val intervalList = if (intervals.interval == null && intervals.lastInterval == null &&
            intervals.firstInterval == null && intervals.secondInterval == null
        ) {
            null
        } else {
            listOfNotNull(intervals.interval, intervals.firstInterval, intervals.secondInterval, intervals.lastInterval)
        }
        // Free memory at the start of the show minus free memory now. If it was 500 and is now
        // 420, the value is 80; it is reported as value3.
        val memoryDelta = memoryAtInterstitialShow - (host.memoryMonitor as MemoryMonitorImpl).freeMemory()
        // Other live requests, without this ad unit, are listed in the impression JSON.
        val otherRequests = (host.interstitialLoader as FullscreenAdLoaderImpl).liveRequests()
            .filter { it.ad.adUnitId != request.ad.adUnitId }
        interstitialIntervals = intervalList
        // A replacement is marked in show history with Rewarded as the replaced format.
        val replacedFormat = if (isReplacement) AdFormat3.Rewarded else null
        (host.showHistory as ShowHistoryImpl).markShown(format, replacedFormat)
        val stats = host.adStats as AdStatsImpl
        val session = stats.interstitialSession()
        val networkImpressions = stats.deps.preferences
            .getInt(NetworkImpressionKey(format, networkOf(request.ad.networkName)).key(), 0)
        // Premium is reported as true only when the user is premium and the iir_premium remote
        // flag is on.
        var premium = false
        if ((host.premiumState as PremiumStateImpl).isPremium.value) {
            if (isTrue(RemoteConfigHolder.config.ads_settings.iir_premium)) {
                premium = true
            }
        }
        val ad = interstitialAds[request.ad.adUnitId]
        val eventData = request.eventJson(
            ad = ad,
            isReplacement = isReplacement,
            reason = replaceReason,
            premium = premium,
            intervals = intervalList,
            otherRequests = otherRequests,
            sessionImpressions = session.impressions,
            sessionRevenue = session.revenue,
            networkImpressions = networkImpressions,
            impressionStreak = stats.impressionStreak,
            streakLimit = stats.streakLimit,
        ).toString()
        host.eventTracker.track(
            "interstitial_imp",
            value3 = memoryDelta.toLong(),
            extra = eventData,
            extra2 = interstitialPlacement,
        )
        (host.revenueTracker as RevenueTrackerImpl).add(revenueOf(request.ad))
        (host.ltvTracker as LtvTrackerImpl).onImpression(false, now, revenueOf(request.ad))
        val impression = Impression(format, request, replaceReason?.reasonName, session.revenue, networkImpressions, false)
        (host.impressionTracker as ImpressionTrackerImpl).onImpression(impression)
        // interstitialShown is always set. Tracking and its start time are armed only when the
        // remote flag does not disable lost-interstitial tracking.
        val lostTracker = host.interstitialLostTracker as AdInterstitialLostTrackerImpl
        (lostTracker.dependencies.logger as SayKitLogger).log("[AdInterstitialLostTracker][interstitialShown]")
        lostTracker.interstitialShown = true
        if (!isTrue(RemoteConfigHolder.config.runtime.disable_interstitial_lost)) {
            lostTracker.tracking = true
            lostTracker.shownAt = lostTracker.dependencies.currentDuration.value
        }
        // The visibility tracker keeps this shown ad as pending with its start time;
        // onInterstitialClosed later reports the matching "hidden".
        val visibility = host.adVisibility as AdVisibilityTrackerImpl
        if (visibility.isEnabled()) {
            visibility.pending = ShownAd(format, request, startTime)
        }
        // Skipped inside the called method when disabled or when revenue is 0 or less.
        logAdImpressionToFirebase(
            request.ad.platform,
            request.ad.adUnitId,
            request.ad.networkName,
            request.ad.formatName,
            revenueOf(request.ad),
        )
        interstitialDisplayed.emit(
            SayKitAdDisplayedData(request.ad.adUnitId, revenueOf(request.ad), request.ad.networkName, request.ad.creativeId)
        )
        host.sayAnalytics.trackImpression(ImpressionFormat.Interstitial, eventData)
    }

    /**
     * Waits out premium state, applies retry backoff, tracks the fetch and starts the loader. If
     * the user is premium and iir_premium is off, it suspends until premium turns false. A live
     * fetch or resetTimer sets the retry count to 0 with no wait. Otherwise the count grows by
     * one, capped at 10, and it waits that many seconds: successive retries wait 1, 2, … 10, 10
     * seconds. Returns the loader's fetch or fetchLive result.
     */
    suspend fun fetchInterstitialInternal(
        resetTimer: Boolean,
        originDefault: Boolean,
        liveFetchIds: List<String>?,
    ): Any? {
        (host.logger as SayKitLogger).log(
            "[AdManagerFullscreen][fetchInterstitialInternal] resetTimer=" + resetTimer +
                ", currentInterstitialLoadRetries=" + interstitialRetryCount + ", liveFetchIds=" + liveFetchIds
        )
        val premium = (host.premiumState as PremiumStateImpl).isPremium.value
        val premiumAllowed = isTrue(RemoteConfigHolder.config.ads_settings.iir_premium)
        if (premium && !premiumAllowed) {
            awaitFalse((host.premiumState as PremiumStateImpl).isPremium)
        }
        if (liveFetchIds != null) {
            interstitialRetryCount = 0
        } else if (resetTimer) {
            interstitialRetryCount = 0
        } else {
            interstitialRetryCount = minOf(interstitialRetryCount + 1, 10)
            delay(interstitialRetryCount.toDuration(DurationUnit.SECONDS))
        }
        // Taken after any wait, so ids increase in the order fetches reach the loader.
        val fetchId = interstitialFetchCounter.incrementAndGet()
        trackFetch(
            "interstitial_fetch",
            fetchId,
            (host.interstitialLoader as FullscreenAdLoaderImpl).liveRequests(),
            originDefault,
            liveFetchIds != null,
        )
        (host.interstitialLoader as FullscreenAdLoaderImpl)
            .updateWaterfall((host.waterfallConfig as WaterfallConfigProviderImpl).current().interstitial)
        // The waterfall was refreshed from the current config just above, so both the live and the
        // normal fetch use it.
        val loader = host.interstitialLoader as FullscreenAdLoaderImpl
        if (liveFetchIds != null) {
            return loader.fetchLive(liveFetchIds, fetchId)
        }
        // Clears the loader's retry flag before a normal fetch; a live fetch leaves it as it is.
        loader.retryScheduled = false
        return loader.fetch(null, fetchId)
    }

    /**
     * Maps a placement to a RewardedState. A null name becomes "ad_rewarded_null", a blank one
     * "ad_rewarded_empty", and others are trimmed. Placement rules run first in Availability mode.
     * Unless skipReplacement is set, the replacement policy then decides: Replace counts as ready,
     * Skip carries its reason, and Show falls through to rewardedStateFor with its reason.
     */
    fun rewardedState(placement: String?, skipReplacement: Boolean): RewardedState {
        val rules = host.placementRules as PlacementRulesImpl
        val key = if (placement == null) {
            "ad_rewarded_null"
        } else {
            val trimmed = placement.trim()
            if (trimmed.isEmpty()) "ad_rewarded_empty" else trimmed
        }
        if (rules.checkRewarded(key, true, Duration.ZERO, CheckMode.Availability, false) is PlacementSkipped) {
            return RewardedUnavailable
        }
        if (skipReplacement) {
            return rewardedStateFor(null)
        }
        return when (val decision = (host.replacementPolicy as ReplacementPolicyImpl).decide(true, lastCloseTime)) {
            is ReplaceDecision -> RewardedReady
            is SkipDecision -> RewardedSkipped(decision.reason)
            is ShowDecision -> rewardedStateFor(decision.reason)
        }
    }

    /**
     * HigherCpm counts as ready whatever is loaded. Otherwise the result is ready when any loaded
     * ad is past its show delay, or when no ad is fresh but the promo ad is available. Without the
     * promo ad, loaded ads still inside their delay give RewardedStale and an empty loader gives
     * RewardedUnavailable.
     */
    fun rewardedStateFor(reason: AuctionResultType?): RewardedState {
        if (reason == AuctionResultType.HigherCpm) {
            return RewardedReady
        }
        val loader = host.rewardedLoader as FullscreenAdLoaderImpl
        if (loader.hasLoaded()) {
            val ads = loader.loadedRequests(false).map { loader.toLoadedAd(it, true, null) }
            val lastShown = (loader.deps.showHistory as ShowHistoryImpl).lastShownAt(loader.format)
            // With the last show 20 seconds ago and a step delay of 30, the ad is not fresh. A
            // null or negative delay counts as 0, and with no earlier show every loaded ad is
            // fresh.
            val secondsSinceShown = if (lastShown != null) {
                loader.deps.timeDiffer.getDiff(lastShown).inWholeSeconds
            } else {
                null
            }
            // A loaded ad counts once its show delay has passed since the last show
            if (ads.any { ad ->
                    secondsSinceShown == null ||
                        secondsSinceShown >= (ad.step?.showDelaySeconds?.coerceAtLeast(0) ?: 0)
                }
            ) {
                return RewardedReady
            }
        }
        if (!(host.promoAds as PromoAdsImpl).isAvailable(AdFormat3.Rewarded)) {
            if ((host.rewardedLoader as FullscreenAdLoaderImpl).hasLoaded()) {
                return RewardedStale
            }
            return RewardedUnavailable
        }
        return RewardedReady
    }

    /**
     * Only reports and never blocks a show. When showingAd is set, it tracks "sk_error" with that
     * ad's label and the new ad type, unless the remote flag disables the check.
     */
    fun checkAdOverlap(adType: String) {
        if (!isTrue(RemoteConfigHolder.config.runtime.disable_ad_overlap_check)) {
            val ad = showingAd
            if (ad != null) {
                host.eventTracker.track("sk_error", extra = ad.label() + " ad is showing now", extra2 = adType)
            }
        }
    }

    /**
     * value is 1 when any live request has an origin other than DefaultOrigin, value2 is 1 for a
     * default-origin fetch, and value3 is 1 for a live fetch. extra is the requests' JSON array
     * and extra2 an object holding only "fid".
     */
    fun trackFetch(
        event: String,
        fetchId: Int,
        requests: List<AdRequest2>,
        originDefault: Boolean,
        live: Boolean,
    ) {
        val eventTracker = host.eventTracker
        val hasOtherOrigin = if (requests.any { it.origin != DefaultOrigin }) 1L else 0L
        val details = JsonObject()
        details.addProperty("fid", fetchId)
        eventTracker.track(
            event,
            value = hasOtherOrigin,
            value2 = if (originDefault) 1L else 0L,
            value3 = if (live) 1L else 0L,
            extra = adsJsonArray(requests)?.toString(),
            extra2 = details.toString(),
        )
    }

    /**
     * With throttle on, an offer for the same placement within REWARDED_OFFER_INTERVAL of the last
     * tracked one is dropped. The stored time changes only when an event is tracked, so the
     * interval counts from the last tracked offer. The replacement policy is consulted twice: once
     * inside rewardedState and once for value3.
     */
    fun trackRewardedOffer(placement: String, details: String?, throttle: Boolean) {
        val now = host.currentDuration.value
        val lastOffer = lastOfferTimes[placement]
        if (throttle && lastOffer != null && now - lastOffer < REWARDED_OFFER_INTERVAL) {
            return
        }
        lastOfferTimes[placement] = now
        val state = rewardedState(placement, false).code()
        val replaceable = (host.replacementPolicy as ReplacementPolicyImpl).decide(true, lastCloseTime) is ReplaceDecision
        host.eventTracker.track(
            "rewarded_offer",
            value = state,
            value2 = if ((host.rewardedLoader as FullscreenAdLoaderImpl).hasLoaded()) 1L else 0L,
            value3 = if (replaceable) 1L else 0L,
            extra = placement,
            extra2 = details,
        )
    }

    /**
     * Catches anything the callback throws, reports it and tracks "sk_exception". A throwing
     * callback therefore does not stop the close handling that follows it in onInterstitialClosed:
     * lastCloseTime and the next fetch.
     */
    fun callInterstitialClosedCallback(callback: SayKitInterstitialClosedCallback?) {
        if (callback != null) {
            try {
                callback.invoke()
            } catch (e: Throwable) {
                (host.errorReporter as CrashReporter).report(e)
                host.eventTracker.track(
                    "sk_exception",
                    extra = "[AdManagerFullscreen][callInterstitialClosedCallback]",
                    extra2 = e.message,
                )
            }
        }
    }

    /**
     * Logs Firebase Analytics "ad_impression" with the revenue as value and "USD" as currency. It
     * does nothing when disabled or when revenue is 0 or less. Format, platform, source and unit
     * name are added only when the full-data flag is on. The platform name is computed before that
     * flag is checked.
     */
    fun logAdImpressionToFirebase(
        platform: MediationPlatform,
        adUnitId: String,
        networkName: String,
        adFormat: String,
        revenue: Double,
    ) {
        val runtime = RemoteConfigHolder.config.runtime
        if (isTrue(runtime.disable_firebase_ad_impression) || revenue <= 0.0) {
            return
        }
        val bundle = Bundle()
        bundle.putDouble("value", revenue)
        bundle.putString("currency", "USD")
        // Only ordinals 0 and 1 have names; any other ordinal throws NoWhenBranchMatchedException.
        val platformName = when (platform.ordinal) {
            0 -> "appLovin"
            1 -> "admob"
            else -> throw NoWhenBranchMatchedException()
        }
        if (isTrue(runtime.firebase_ad_impression_full_data)) {
            bundle.putString("ad_format", adFormat)
            bundle.putString("ad_platform", platformName)
            bundle.putString("ad_source", networkName)
            bundle.putString("ad_unit_name", adUnitId)
        }
        (host.firebase as FirebaseAnalyticsTracker).firebaseAnalytics.logEvent("ad_impression", bundle)
    }

    /**
     * decision is true with no skip reason, false for a Probability skip, and left out for any
     * other reason. value2 holds the scaled revenue only when exactly one request is given. value3
     * sums scaled revenue only for two or more requests, so at least one of them is 0. Revenues
     * 0.01 and 0.02 give value2 0 and value3 3000.
     */
    fun trackPlacement(
        outcome: PlacementOutcome,
        placement: String?,
        skipReason: SkipReason?,
        probability: Int?,
        ads: List<LoadedAd>?,
        reasonTag: String?,
    ) {
        val decision: Boolean? = when (skipReason) {
            null -> true
            SkipReason.Probability -> false
            else -> null
        }
        val requests = ads?.map { it.request }
        val details = JsonObject()
        if (placement != null) {
            details.addProperty("placement", placement)
        }
        if (probability != null) {
            details.addProperty("probability", probability)
        }
        if (decision != null) {
            details.addProperty("decision", decision)
        }
        val adInfo = adsJsonArray(requests)
        // "ad_info" is added only when the array is non-null and non-empty.
        if (adInfo != null && adInfo.size() != 0) {
            details.add("ad_info", adInfo)
        }
        var totalRevenue = 0L
        val singleRevenue = if (requests != null && requests.size == 1) {
            (revenueOf(requests.first().ad) * 100000.0).roundToLong()
        } else {
            0L
        }
        if (requests != null && requests.size > 1) {
            for (request in requests) {
                totalRevenue += (revenueOf(request.ad) * 100000.0).roundToLong()
            }
        }
        host.eventTracker.track(
            "sk_ad_placement",
            value = outcome.code.toLong(),
            value2 = singleRevenue,
            value3 = totalRevenue,
            extra = details.toString(),
            extra2 = reasonTag,
        )
    }

    /**
     * secondsSinceShown is 0 when the format was never shown. Ads are read outside replacement
     * mode and without prices, and an empty list becomes a null JSON. The event name is "sk_" +
     * format.key + "_skipped", and the placement is passed twice.
     */
    fun reportSkipped(format: AdFormat3, placement: String) {
        val loader = if (format == AdFormat3.Interstitial) host.interstitialLoader else host.rewardedLoader
        val lastShown = (host.showHistory as ShowHistoryImpl).lastShownAt(format)
        val secondsSinceShown = if (lastShown != null) {
            host.timeDiffer.getDiff(lastShown).inWholeSeconds
        } else {
            0L
        }
        val ads = getAdInfoList(loader, format, false, null, false).takeIf { it.isNotEmpty() }
        val adsJson = if (ads != null) {
            Serialization.json.value.toJsonTree(ads, object : TypeToken<List<AdInfo>>() {}.type).toString()
        } else {
            null
        }
        (host.skipReporter as SkipReporterImpl)
            .report(placement, "sk_" + format.key + "_skipped", secondsSinceShown, placement, adsJson)
    }

    /**
     * A non-null reason marks the tag as a replacement. all_ads then also holds rewarded ads and
     * prices, and the interstitial list is read in replacement mode. The tagged ad unit is always
     * left out of all_ads.
     */
    fun trackInterstitialTag(ad: LoadedAd, placement: String, intervals: List<Int>?, reason: AuctionResultType?) {
        val replacement = reason != null
        val details = ad.tagJson(isReplacement = replacement, reason = reason, intervals = intervals)
        val allAds = getAdInfoJson(ad.request.ad.adUnitId, true, replacement, replacement)
        if (allAds != null) {
            details.add("all_ads", allAds)
        }
        host.eventTracker.track("interstitial_tag", extra = placement, extra2 = details.toString())
    }

    /**
     * Always zeroes clicks and takes a new free-memory baseline. With clear, it also drops the
     * placement, showingAd and stored interstitial ads; onInterstitialClosed passes clear only
     * after the last waterfall step.
     */
    fun resetState(clear: Boolean) {
        interstitialClicks = 0
        memoryAtInterstitialShow = (host.memoryMonitor as MemoryMonitorImpl).freeMemory()
        if (clear) {
            interstitialPlacement = null
            showingAd = null
            interstitialAds.clear()
        }
    }

    /**
     * Same protection as callInterstitialClosedCallback, and the exception event also records the
     * rewarded flag that was passed.
     */
    fun callRewardedClosedCallback(rewarded: Boolean, callback: SayKitRewardedClosedCallback?) {
        if (callback != null) {
            try {
                callback.invoke(rewarded)
            } catch (e: Throwable) {
                (host.errorReporter as CrashReporter).report(e)
                host.eventTracker.track(
                    "sk_exception",
                    extra = "[AdManagerFullscreen][callRewardedClosedCallback] rewarded=$rewarded",
                    extra2 = e.message,
                )
            }
        }
    }

    /**
     * Returns at once and runs the fetch in the host coroutine scope. It does nothing when
     * interstitials are disabled in the init settings.
     */
    fun fetchInterstitial(resetTimer: Boolean, originDefault: Boolean, liveFetchIds: List<String>?) {
        if ((host.initConfig as InitConfigImpl).settings.disableInterstitial) {
            return
        }
        host.coroutineScope.value.launch {
            fetchInterstitialInternal(resetTimer, originDefault, liveFetchIds)
        }
    }

    /**
     * Checks availability without writing per-show state, though it can track a memory skip or
     * report a skipped placement. Order: disabled, premium or paused gives false. Placement rules
     * follow: Forced returns true before the memory and ad checks, and Skipped returns false. Then
     * the memory check runs, promo-only returns true, and otherwise a fresh loaded ad and no show
     * blocker are needed.
     */
    fun isInterstitialAvailable(placement: String?, sessionTime: Duration): Boolean {
        if ((host.initConfig as InitConfigImpl).settings.disableInterstitial) {
            return false
        }
        if ((host.premiumState as PremiumStateImpl).isPremium.value || (host.adsPause as AdsPauseImpl).isPaused.value) {
            return false
        }
        val format = AdFormat3.Interstitial
        // Promo-only means the promo ad is available and the network loader has nothing loaded.
        val promoOnly = (host.promoAds as PromoAdsImpl).isAvailable(format) &&
            !(host.interstitialLoader as FullscreenAdLoaderImpl).hasLoaded()
        val key = if (placement == null) {
            "ad_interstitial_null"
        } else {
            val trimmed = placement.trim()
            if (trimmed.isEmpty()) "ad_interstitial_empty" else trimmed
        }
        when ((host.placementRules as PlacementRulesImpl).check(key, sessionTime, CheckMode.Availability, promoOnly)) {
            is PlacementForced -> return true
            is PlacementSkipped -> return false
            is PlacementAllowed -> Unit
        }
        if (!checkMemory(true)) {
            return false
        }
        if (promoOnly) {
            return true
        }
        val loader = host.interstitialLoader as FullscreenAdLoaderImpl
        var hasFreshAd = false
        if (loader.hasLoaded()) {
            val ads = loader.loadedRequests(false).map { loader.toLoadedAd(it, true, null) }
            val lastShown = (loader.deps.showHistory as ShowHistoryImpl).lastShownAt(loader.format)
            val secondsSinceShown = if (lastShown != null) {
                loader.deps.timeDiffer.getDiff(lastShown).inWholeSeconds
            } else {
                null
            }
            hasFreshAd = ads.any { ad ->
                secondsSinceShown == null ||
                    secondsSinceShown >= (ad.step?.showDelaySeconds?.coerceAtLeast(0) ?: 0)
            }
        }
        // Loaded ads that are all inside their show delay are reported as a skip; an empty loader
        // simply returns false.
        if (!hasFreshAd) {
            if ((host.interstitialLoader as FullscreenAdLoaderImpl).hasLoaded()) {
                reportSkipped(format, key)
            }
            return false
        }
        return !(host.showBlocker as ShowBlockerImpl).isBlocked()
    }

    /**
     * Tries to show an interstitial and returns whether a show started. Gates in order: disabled,
     * premium or paused, placement rules in Show mode, memory, no ads and no promo, offerwall
     * showing, FULLSCREEN_SHOW_INTERVAL since the last interstitial, show blocker. Only after
     * every gate passes does it write the per-show fields that the shown and closed handlers read.
     */
    fun showInterstitial(
        placement: String?,
        sessionTime: Duration,
        forceShow: Boolean,
        callback: SayKitInterstitialClosedCallback?,
    ): Boolean {
        checkAdOverlap("Interstitial")
        if ((host.initConfig as InitConfigImpl).settings.disableInterstitial) {
            return false
        }
        if ((host.premiumState as PremiumStateImpl).isPremium.value || (host.adsPause as AdsPauseImpl).isPaused.value) {
            return false
        }
        // Copies forceShow into every candidate; null when the loader has nothing to show.
        val ads = (host.interstitialLoader as FullscreenAdLoaderImpl).adsToShow(false)
            ?.map { it.copy(forceShow = forceShow) }
        val key = if (placement == null) {
            "ad_interstitial_null"
        } else {
            val trimmed = placement.trim()
            if (trimmed.isEmpty()) "ad_interstitial_empty" else trimmed
        }
        val format = AdFormat3.Interstitial
        val promoOnly = (host.promoAds as PromoAdsImpl).isAvailable(format) && (ads == null || ads.isEmpty())
        val result = (host.placementRules as PlacementRulesImpl).check(key, sessionTime, CheckMode.Show, promoOnly)
        if (result is PlacementSkipped) {
            val ordinal = result.reason.ordinal
            // Only skip reasons with ordinals 0, 2, 3 or 4 are tracked; any other reason returns
            // false without an event.
            if (ordinal == 0 || ordinal == 2 || ordinal == 3 || ordinal == 4) {
                trackPlacement(PlacementOutcome.SkipByPlacement, key, result.reason, result.probability, ads, "skip")
            }
            return false
        }
        if (!checkMemory(true)) {
            // A probability exists only for PlacementAllowed; a forced result gives null, so no
            // event is tracked.
            val probability = (result as? PlacementAllowed)?.probability
            if (probability != null) {
                trackPlacement(PlacementOutcome.NotShown, key, null, probability, ads, "memory")
            }
            return false
        }
        val noAds = ads == null || ads.isEmpty()
        // Without ads or promo: loaded ads that are not showable are reported as skipped. With
        // nothing loaded, a known probability tracks "no_fill", and otherwise
        // "interstitial_not_loaded" is reported.
        if (noAds && !(host.promoAds as PromoAdsImpl).isAvailable(format)) {
            val probability = (result as? PlacementAllowed)?.probability
            if ((host.interstitialLoader as FullscreenAdLoaderImpl).hasLoaded()) {
                reportSkipped(format, key)
            } else if (probability != null) {
                trackPlacement(PlacementOutcome.NotShown, key, null, probability, null, "no_fill")
            } else {
                host.skipReporter.report(key, "interstitial_not_loaded")
            }
            return false
        }
        if ((host.offerwall as OfferwallManagerImpl).isShowing) {
            host.eventTracker.trackMessage("sk_exception", extra = "Offerwall is showing", extra2 = "interstitial")
            return false
        }
        // Uses <=, so a show exactly FULLSCREEN_SHOW_INTERVAL after the previous start is still
        // refused.
        if (host.currentDuration.value - interstitialShownAt <= FULLSCREEN_SHOW_INTERVAL) {
            return false
        }
        if ((host.showBlocker as ShowBlockerImpl).isBlocked()) {
            return false
        }
        interstitialClosedCallback = callback
        interstitialClicks = 0
        memoryAtInterstitialShow = (host.memoryMonitor as MemoryMonitorImpl).freeMemory()
        interstitialPlacement = key
        interstitialSessionTime = sessionTime
        // Clears the replacement markers so the shown and closed handlers treat this as a plain
        // interstitial.
        isReplacement = false
        replaceReason = null
        val probability = (result as? PlacementAllowed)?.probability
        if (noAds) {
            // Nothing loaded from the networks: fall back to the promo ad
            val promoAd = LoadedAd((host.promoAds as PromoAdsImpl).promoRequest)
            showingAd = PromoActiveAd()
            trackPlacement(PlacementOutcome.Shown, key, null, probability, listOf(promoAd), null)
            // For the promo ad the start time is set at once, while network ads set it in the
            // shower callback.
            interstitialShownAt = host.currentDuration.value
            trackInterstitialTag(promoAd, key, interstitialIntervals, null)
            host.coroutineScope.value.launch {
                (host.promoAds as PromoAdsImpl).show(AdFormat3.Interstitial, key)
            }
            return true
        }
        // ads is non-null here because the noAds branch returned above; showingAd names the first
        // candidate's network.
        showingAd = InterstitialActiveAd(ads!!.first().request.ad.networkName)
        trackPlacement(PlacementOutcome.Shown, key, null, probability, ads, null)
        (host.interstitialShower as AdShowerImpl).show(ads, key) { ad ->
            interstitialAds[ad.request.ad.adUnitId] = ad
            // The stored ad, start time, ad timer and tag are set only once the shower reports
            // which candidate it showed.
            interstitialShownAt = host.currentDuration.value
            (host.adTimer as AdTimerImpl).start()
            trackInterstitialTag(ad, key, interstitialIntervals, null)
        }
        return true
    }

    /**
     * Returns false for a non-replacement show. With markEarned, the reward becomes earned once
     * the time since lastShown reaches interstitial_reward_timeout seconds; a timeout of 10 with
     * 12 elapsed earns it. Only with finished does an earned reward track "rewarded_received" and
     * return true.
     */
    fun checkReplacementReward(eventData: String, lastShown: Duration, markEarned: Boolean, finished: Boolean): Boolean {
        if (!isReplacement) {
            return false
        }
        val elapsed = host.timeDiffer.getDiff(lastShown)
        val timeout = RemoteConfigHolder.config.ads_settings.interstitial_reward_timeout.toDuration(DurationUnit.SECONDS)
        // The reward is earned once the replacement interstitial stayed on screen long enough
        val timeoutReached = elapsed >= timeout
        if (markEarned && timeoutReached) {
            replacementRewardEarned = true
        }
        if (finished && replacementRewardEarned) {
            host.eventTracker.track("rewarded_received", value3 = 1L, extra = eventData)
            return true
        }
        return false
    }

    /**
     * Returns whether anything was shown, counting an offline purchase popup. Placement rules run
     * first. Unless directShow is set, the replacement policy can then route the request to
     * showReplacement, skip it with "rewarded_skip", or pass a reason into rewardedReplaceReason.
     * HigherCpm and AdjustedCpm replacements increment the policy's replacementCount before
     * showReplacement runs.
     */
    fun showRewarded(
        placement: String?,
        forceShow: Boolean,
        directShow: Boolean,
        callback: SayKitRewardedClosedCallback?,
        onDismiss: (() -> Unit)?,
    ): Boolean {
        checkAdOverlap("Rewarded")
        val key = if (placement == null) {
            "ad_rewarded_null"
        } else {
            val trimmed = placement.trim()
            if (trimmed.isEmpty()) "ad_rewarded_empty" else trimmed
        }
        val rules = host.placementRules as PlacementRulesImpl
        if (rules.checkRewarded(key, true, Duration.ZERO, CheckMode.Show, false) is PlacementSkipped) {
            return false
        }
        if (!directShow) {
            when (val decision = (host.replacementPolicy as ReplacementPolicyImpl).decide(false, lastCloseTime)) {
                is ReplaceDecision -> {
                    val policy = host.replacementPolicy as ReplacementPolicyImpl
                    val reason = decision.reason
                    if (reason == AuctionResultType.HigherCpm || reason == AuctionResultType.AdjustedCpm) {
                        policy.replacementCount++
                    }
                    return showReplacement(
                        decision.interstitialAds,
                        decision.rewardedRequests,
                        key,
                        decision.reason,
                        forceShow,
                        callback,
                    )
                }
                is SkipDecision -> {
                    host.eventTracker.track("rewarded_skip", extra = decision.reason.key)
                    return false
                }
                is ShowDecision -> rewardedReplaceReason = decision.reason
            }
        }
        val reason = rewardedReplaceReason
        // Replacement is allowed for every reason except FeatureDisabled, including null.
        // HigherCpm also lets the show go on without a fresh ad.
        val allowReplacement = reason != AuctionResultType.FeatureDisabled
        val higherCpm = reason == AuctionResultType.HigherCpm
        val loader = host.rewardedLoader as FullscreenAdLoaderImpl
        var hasFreshAd = false
        if (loader.hasLoaded()) {
            val ads = loader.loadedRequests(false).map { loader.toLoadedAd(it, true, null) }
            val lastShown = (loader.deps.showHistory as ShowHistoryImpl).lastShownAt(loader.format)
            val secondsSinceShown = if (lastShown != null) {
                loader.deps.timeDiffer.getDiff(lastShown).inWholeSeconds
            } else {
                null
            }
            hasFreshAd = ads.any { ad ->
                secondsSinceShown == null ||
                    secondsSinceShown >= (ad.step?.showDelaySeconds?.coerceAtLeast(0) ?: 0)
            }
        }
        // With no fresh ad, no HigherCpm and no promo ad, it reports the miss and offers an
        // offline purchase; the return value is whether that popup was shown.
        if (!higherCpm && !hasFreshAd) {
            if (!(host.promoAds as PromoAdsImpl).isAvailable(AdFormat3.Rewarded)) {
                host.skipReporter.report(key, "rewarded_not_loaded")
                return (host.offlineAdPurchaseManager as OfflineAdPurchaseManagerImpl).offer(key, callback).popupShown
            }
        }
        if ((host.offerwall as OfferwallManagerImpl).isShowing) {
            host.eventTracker.trackMessage("sk_exception", extra = "Offerwall is showing", extra2 = "rewarded")
            return false
        }
        val now = host.currentDuration.value
        // Same <= gate as interstitials, measured from the last rewarded or replacement start.
        if (now - rewardedShownAt <= FULLSCREEN_SHOW_INTERVAL) {
            return false
        }
        // Per-show rewarded state is written only after every gate has passed; the closed handler
        // reads it.
        rewardedClosedCallback = callback
        rewardedClicks = 0
        rewardedPlacement = key
        rewardedAwarded = false
        rewardedClosed = false
        this.onDismiss = onDismiss
        this.directShow = directShow
        // Without a fresh ad the promo ad is shown, and the start time is set at once because no
        // shower callback follows.
        if (!hasFreshAd) {
            showingAd = PromoActiveAd()
            rewardedShownAt = now
            host.eventTracker.track(
                "rewarded_tag",
                extra = key,
                extra2 = requestJson((host.promoAds as PromoAdsImpl).promoRequest).toString(),
            )
            host.coroutineScope.value.launch {
                (host.promoAds as PromoAdsImpl).show(AdFormat3.Rewarded, key)
            }
            return true
        }
        // higherCpm is passed through to the loader's choice of ads; a null result means nothing
        // can be shown.
        val adsToShow = (host.rewardedLoader as FullscreenAdLoaderImpl).adsToShow(higherCpm)
        if (adsToShow == null) {
            if ((host.rewardedLoader as FullscreenAdLoaderImpl).hasLoaded()) {
                reportSkipped(AdFormat3.Rewarded, key)
            } else {
                host.eventTracker.trackMessage(
                    "sk_error",
                    extra = "[AdManagerFullscreen][showRewarded] Can't find rewarded to show for placement=$key",
                )
            }
            return false
        }
        // Every candidate carries forceShow and the allowReplacement result from above.
        val ads = adsToShow.map { it.copy(forceShow = forceShow, allowReplacement = allowReplacement) }
        showingAd = RewardedActiveAd(ads.first().request.ad.networkName)
        (host.rewardedShower as AdShowerImpl).show(ads, key) { ad ->
            rewardedAds[ad.request.ad.adUnitId] = ad
            // Uses now from the start of this call, not the time the shower reports the show.
            rewardedShownAt = now
            (host.adTimer as AdTimerImpl).start()
            val details = ad.tagJson(reason = rewardedReplaceReason)
            val allAds = getAdInfoJson(ad.request.ad.adUnitId, allowReplacement, true, allowReplacement)
            if (allAds != null) {
                details.add("all_ads", allAds)
            }
            host.eventTracker.track("rewarded_tag", extra = key, extra2 = details.toString())
        }
        return true
    }

    /**
     * Shows interstitial ads in place of a rewarded request. It gates on the offerwall and on
     * rewardedShownAt, not interstitialShownAt. It sets isReplacement, resets the earned flag, and
     * stores the callback as rewardedClosedCallback so onInterstitialClosed calls it with the
     * reward outcome. Before showing, it tracks "sk_interstitial_reward" with each side's scaled
     * revenue sum and the replacement count.
     */
    fun showReplacement(
        interstitialAds: List<LoadedAd>,
        rewardedAds: List<AdRequest2>,
        place: String,
        replaceReason: AuctionResultType,
        forceShow: Boolean,
        callback: SayKitRewardedClosedCallback?,
    ): Boolean {
        (host.logger as SayKitLogger).log(
            "[AdManagerFullscreen][showReplacement] interstitialAds=" + interstitialAds + ", rewardedAds=" +
                rewardedAds + ", place=" + place + ", replaceReason=" + replaceReason.reasonName
        )
        if ((host.offerwall as OfferwallManagerImpl).isShowing) {
            host.eventTracker.trackMessage("sk_exception", extra = "Offerwall is showing", extra2 = "interstitial")
            return false
        }
        val now = host.currentDuration.value
        if (now - rewardedShownAt <= FULLSCREEN_SHOW_INTERVAL) {
            return false
        }
        interstitialClicks = 0
        memoryAtInterstitialShow = (host.memoryMonitor as MemoryMonitorImpl).freeMemory()
        interstitialPlacement = place
        isReplacement = true
        replacementRewardEarned = false
        this.replaceReason = replaceReason
        rewardedClosedCallback = callback
        val ads = interstitialAds.map { it.copy(forceShow = forceShow, preloaded = false) }
        // interstitialAds must be non-empty; first() throws NoSuchElementException otherwise.
        showingAd = InterstitialActiveAd(ads.first().request.ad.networkName)
        val eventTracker = host.eventTracker
        var interstitialRevenue = 0L
        // Scaled revenues are summed: interstitial revenues 0.005 and 0.003 give 500 + 300 = 800.
        for (ad in ads) {
            interstitialRevenue = (revenueOf(ad.request.ad) * 100000.0).roundToLong() + interstitialRevenue
        }
        var rewardedRevenue = 0L
        for (request in rewardedAds) {
            rewardedRevenue = (revenueOf(request.ad) * 100000.0).roundToLong() + rewardedRevenue
        }
        // Read after showRewarded's increment, so it already counts this replacement when the
        // reason was HigherCpm or AdjustedCpm.
        val replacementCount = (host.replacementPolicy as ReplacementPolicyImpl).replacementCount.toLong()
        val interstitialJson = adsJsonArray(ads.map { it.request })?.toString()
        eventTracker.track(
            "sk_interstitial_reward",
            value = interstitialRevenue,
            value2 = rewardedRevenue,
            value3 = replacementCount,
            extra = interstitialJson,
            extra2 = adsJsonArray(rewardedAds)?.toString(),
        )
        (host.interstitialShower as AdShowerImpl).show(ads, place) { ad ->
            this.interstitialAds[ad.request.ad.adUnitId] = ad
            // Sets rewardedShownAt, which onInterstitialClosed uses as the start of a replacement.
            rewardedShownAt = now
            (host.adTimer as AdTimerImpl).start()
            trackInterstitialTag(ad, place, interstitialIntervals, this.replaceReason)
        }
        return true
    }

    /**
     * Rewarded counterpart of onInterstitialPaid, using the rewarded session, the rewarded ad map
     * and rewardedPlacement, with the same scaling by 100000.
     */
    suspend fun onRewardedPaid(request: AdRequest2, revenue: Double) {
        rewardedRevenuePaid.emit(
            SayKitAdRevenuePaidData(request.ad.adUnitId, revenueOf(request.ad), request.ad.networkPlacement)
        )
        val ad = rewardedAds[request.ad.adUnitId]
        val stats = host.adStats as AdStatsImpl
        val session = stats.rewardedSession()
        val networkImpressions = stats.deps.preferences
            .getInt(NetworkImpressionKey(AdFormat3.Rewarded, networkOf(request.ad.networkName)).key(), 0)
        host.eventTracker.track(
            "rewarded_paid",
            value = (revenueOf(request.ad) * 100000.0).roundToLong(),
            value2 = (revenue * 100000.0).roundToLong(),
            extra = request.eventJson(
                ad = ad,
                sessionImpressions = session.impressions,
                sessionRevenue = session.revenue,
                networkImpressions = networkImpressions,
            ).toString(),
            extra2 = rewardedPlacement,
        )
    }

    /**
     * Handles an interstitial leaving the screen and, for a replacement, also finishes the
     * rewarded request. Tracking, the timer stop and a partial reset always run. Only after the
     * last waterfall step does it clear state, call the closed callback, set lastCloseTime and
     * start a new fetch with resetTimer; earlier steps return right after the partial reset.
     */
    suspend fun onInterstitialClosed(request: AdRequest2, exitTime: Long) {
        (host.showListener as AdShowListenerImpl).onHidden()
        val format = AdFormat3.Interstitial
        val visibility = host.adVisibility as AdVisibilityTrackerImpl
        if (visibility.isEnabled()) {
            visibility.report(format, "hidden", exitTime)
        }
        // A replacement is measured from rewardedShownAt and a plain interstitial from
        // interstitialShownAt.
        val shownFor = host.currentDuration.value - if (isReplacement) rewardedShownAt else interstitialShownAt
        val ad = interstitialAds[request.ad.adUnitId]
        val eventData = request.eventJson(
            ad = ad,
            isReplacement = isReplacement,
            reason = replaceReason,
            intervals = interstitialIntervals,
        ).toString()
        val position = request.position
        // A null position counts as last; index 2 of 3 steps is last, while index 1 of 3 is not.
        val isLastInWaterfall = position == null || position.index == position.steps.size - 1
        val historyFormat = if (isReplacement) AdFormat3.Rewarded else format
        // Read before markShown below, so it is the time recorded when the show was marked; a null
        // is passed to the check as Duration.ZERO.
        val lastShown = (host.showHistory as ShowHistoryImpl).lastShownAt(historyFormat)
        // Marks the reward as earned when the timeout is reached, but reports and returns it only
        // on the last waterfall step.
        val rewarded = checkReplacementReward(eventData, lastShown ?: Duration.ZERO, true, isLastInWaterfall)
        if (interstitialClicks > 0) {
            host.eventTracker.track("interstitial_click", value = interstitialClicks.toLong(), extra = eventData)
        }
        val timer = host.adTimer as AdTimerImpl
        val activeTime: Duration
        // Stops the ad timer inline. If it is running and not paused, the time since startedAt is
        // added to elapsed; elapsed 4s with a start at 100s and now 107s gives 11s. Then every
        // timer field is reset. A timer that is not running reports zero.
        if (!timer.running) {
            activeTime = Duration.ZERO
        } else {
            if (!timer.paused) {
                val timerNow = timer.deps.currentDuration.value
                timer.elapsed = timer.elapsed + (timerNow - timer.startedAt)
            }
            activeTime = timer.elapsed
            timer.job?.cancel()
            timer.job = null
            timer.startedAt = Duration.ZERO
            timer.elapsed = Duration.ZERO
            timer.running = false
        }
        val placementJson = JsonObject()
        placementJson.addProperty("placement", interstitialPlacement)
        val closeDetails = placementJson.toString()
        host.eventTracker.track(
            "interstitial_close",
            value = shownFor.inWholeSeconds,
            value2 = activeTime.inWholeSeconds,
            extra = eventData,
            extra2 = closeDetails,
        )
        // On-screen seconds are added to the total watch time, truncated to whole seconds.
        addAdWatchSeconds(shownFor.inWholeSeconds.toInt())
        val replacedFormat = if (isReplacement) AdFormat3.Rewarded else null
        (host.showHistory as ShowHistoryImpl).markShown(format, replacedFormat)
        (host.impressionTracker as ImpressionTrackerImpl).onClosed(format)
        interstitialShown.emit(
            SayKitAdShownData(host.currentDateTime.value, request.ad.networkName, request.ad.creativeId)
        )
        // Only the last waterfall step clears the placement, showingAd and stored ads.
        resetState(isLastInWaterfall)
        if (!isLastInWaterfall) {
            return
        }
        // A replacement reports to the rewarded callback with the reward outcome; a plain show
        // calls the interstitial callback. Either callback is cleared so it runs once.
        if (isReplacement) {
            callRewardedClosedCallback(rewarded, rewardedClosedCallback)
            rewardedClosedCallback = null
        } else {
            callInterstitialClosedCallback(interstitialClosedCallback)
            interstitialClosedCallback = null
        }
        lastCloseTime = host.currentDuration.value
        // The new fetch resets the backoff and is flagged as default-origin when the closed
        // request came from DefaultOrigin.
        fetchInterstitial(true, request.origin == DefaultOrigin, null)
    }

    /**
     * Same backoff, tracking and waterfall refresh as fetchInterstitialInternal, with the rewarded
     * loader and counters. It does not wait on premium state.
     */
    suspend fun fetchRewardedInternal(
        resetTimer: Boolean,
        originDefault: Boolean,
        liveFetchIds: List<String>?,
    ): Any? {
        if (liveFetchIds != null) {
            rewardedRetryCount = 0
        } else if (resetTimer) {
            rewardedRetryCount = 0
        } else {
            rewardedRetryCount = minOf(rewardedRetryCount + 1, 10)
            delay(rewardedRetryCount.toDuration(DurationUnit.SECONDS))
        }
        val fetchId = rewardedFetchCounter.incrementAndGet()
        trackFetch(
            "rewarded_fetch",
            fetchId,
            (host.rewardedLoader as FullscreenAdLoaderImpl).liveRequests(),
            originDefault,
            liveFetchIds != null,
        )
        (host.rewardedLoader as FullscreenAdLoaderImpl)
            .updateWaterfall((host.waterfallConfig as WaterfallConfigProviderImpl).current().rewarded)
        val loader = host.rewardedLoader as FullscreenAdLoaderImpl
        if (liveFetchIds != null) {
            return loader.fetchLive(liveFetchIds, fetchId)
        }
        loader.retryScheduled = false
        return loader.fetch(null, fetchId)
    }

    /**
     * Returns at once and runs the fetch in the host coroutine scope; it has no disabled-setting
     * check.
     */
    fun fetchRewarded(resetTimer: Boolean, originDefault: Boolean, liveFetchIds: List<String>?) {
        host.coroutineScope.value.launch {
            fetchRewardedInternal(resetTimer, originDefault, liveFetchIds)
        }
    }

    /**
     * Returns true when the remote check is off. Free memory of 0 or less is not treated as low
     * and passes. Otherwise, memory at or below ads_free_memory_count fails: with a threshold of
     * 200 and 150 free it returns false and, when report is set, tracks "interstitial_memory_skip"
     * with value 150.
     */
    fun checkMemory(report: Boolean): Boolean {
        val runtime = RemoteConfigHolder.config.runtime
        if (!isTrue(runtime.ads_free_memory_check_enabled)) {
            return true
        }
        val freeMemory = (host.memoryMonitor as MemoryMonitorImpl).freeMemory()
        if (freeMemory > 0 && freeMemory <= runtime.ads_free_memory_count) {
            if (report) {
                host.eventTracker.track("interstitial_memory_skip", value = freeMemory.toLong())
            }
            return false
        }
        return true
    }

    /**
     * Rewarded counterpart of onInterstitialShown. The impression is recorded without a
     * replacement flag, show history gets no replaced format, and the lost tracker is armed
     * without setting interstitialShown. No memory delta or interval list is reported, and
     * directShow is added to the event data.
     */
    suspend fun onRewardedShown(request: AdRequest2, startTime: Long) {
        val now = host.currentDuration.value
        (host.promoAds as PromoAdsImpl).cooldown.restart()
        val format = AdFormat3.Rewarded
        (host.adStats as AdStatsImpl).recordImpression(format, request.ad.networkName, false)
        (host.showListener as AdShowListenerImpl).onShown(format, request)
        val otherRequests = (host.rewardedLoader as FullscreenAdLoaderImpl).liveRequests()
            .filter { it.ad.adUnitId != request.ad.adUnitId }
        val stats = host.adStats as AdStatsImpl
        val session = stats.rewardedSession()
        val networkImpressions = stats.deps.preferences
            .getInt(NetworkImpressionKey(format, networkOf(request.ad.networkName)).key(), 0)
        val ad = rewardedAds[request.ad.adUnitId]
        val eventData = request.eventJson(
            ad = ad,
            reason = rewardedReplaceReason,
            otherRequests = otherRequests,
            sessionImpressions = session.impressions,
            sessionRevenue = session.revenue,
            networkImpressions = networkImpressions,
            directShow = directShow,
        ).toString()
        host.eventTracker.track("rewarded_imp", extra = eventData, extra2 = rewardedPlacement)
        (host.revenueTracker as RevenueTrackerImpl).add(revenueOf(request.ad))
        (host.ltvTracker as LtvTrackerImpl).onImpression(true, now, revenueOf(request.ad))
        // The reason name is null for rewarded impressions, and the last argument carries
        // directShow.
        val impression = Impression(format, request, null, session.revenue, networkImpressions, directShow)
        (host.impressionTracker as ImpressionTrackerImpl).onImpression(impression)
        (host.showHistory as ShowHistoryImpl).markShown(format, null)
        val lostTracker = host.interstitialLostTracker as AdInterstitialLostTrackerImpl
        (lostTracker.dependencies.logger as SayKitLogger).log("[AdInterstitialLostTracker][rewardedShown]")
        if (!isTrue(RemoteConfigHolder.config.runtime.disable_interstitial_lost)) {
            lostTracker.tracking = true
            lostTracker.shownAt = lostTracker.dependencies.currentDuration.value
        }
        val visibility = host.adVisibility as AdVisibilityTrackerImpl
        if (visibility.isEnabled()) {
            visibility.pending = ShownAd(format, request, startTime)
        }
        logAdImpressionToFirebase(
            request.ad.platform,
            request.ad.adUnitId,
            request.ad.networkName,
            request.ad.formatName,
            revenueOf(request.ad),
        )
        rewardedDisplayed.emit(
            SayKitAdDisplayedData(request.ad.adUnitId, revenueOf(request.ad), request.ad.networkName, request.ad.creativeId)
        )
        host.sayAnalytics.trackImpression(ImpressionFormat.Rewarded, eventData)
    }

    /**
     * Runs on every rewarded close and sets the policy's replacementCount back to 0. It leaves
     * rewardedReplaceReason, rewardedClosed and onDismiss as they are.
     */
    fun resetRewardedState() {
        (host.replacementPolicy as ReplacementPolicyImpl).replacementCount = 0
        rewardedClicks = 0
        rewardedPlacement = null
        rewardedAwarded = false
        directShow = false
        showingAd = null
        rewardedAds.clear()
    }

    /**
     * Handles a rewarded ad leaving the screen. The callback receives rewardedAwarded as the
     * reward result. Subscribers get rewardedShown only after the callback has run. State is then
     * reset, lastCloseTime is set, and a reset-backoff fetch is started.
     */
    suspend fun onRewardedClosed(request: AdRequest2, exitTime: Long) {
        (host.showListener as AdShowListenerImpl).onHidden()
        val format = AdFormat3.Rewarded
        val visibility = host.adVisibility as AdVisibilityTrackerImpl
        if (visibility.isEnabled()) {
            visibility.report(format, "hidden", exitTime)
        }
        val ad = rewardedAds[request.ad.adUnitId]
        val eventData = request.eventJson(ad = ad, reason = rewardedReplaceReason).toString()
        // Measured from rewardedShownAt, which showRewarded set at the start of the show call.
        val shownFor = host.currentDuration.value - rewardedShownAt
        if (rewardedClicks > 0) {
            host.eventTracker.track("rewarded_click", value = rewardedClicks.toLong(), extra = eventData)
        }
        val timer = host.adTimer as AdTimerImpl
        val activeTime: Duration
        if (!timer.running) {
            activeTime = Duration.ZERO
        } else {
            if (!timer.paused) {
                val timerNow = timer.deps.currentDuration.value
                timer.elapsed = timer.elapsed + (timerNow - timer.startedAt)
            }
            activeTime = timer.elapsed
            timer.job?.cancel()
            timer.job = null
            timer.startedAt = Duration.ZERO
            timer.elapsed = Duration.ZERO
            timer.running = false
        }
        val placementJson = JsonObject()
        placementJson.addProperty("placement", rewardedPlacement)
        val closeDetails = placementJson.toString()
        host.eventTracker.track(
            "rewarded_close",
            value = shownFor.inWholeSeconds,
            value2 = activeTime.inWholeSeconds,
            extra = eventData,
            extra2 = closeDetails,
        )
        addAdWatchSeconds(shownFor.inWholeSeconds.toInt())
        (host.impressionTracker as ImpressionTrackerImpl).onClosed(format)
        (host.showHistory as ShowHistoryImpl).markShown(format, null)
        // Stays true until the next showRewarded resets it.
        rewardedClosed = true
        val awarded = rewardedAwarded
        if (awarded) {
            // A granted reward drops the dismiss hook; without a reward it is kept.
            onDismiss = null
        }
        callRewardedClosedCallback(awarded, rewardedClosedCallback)
        rewardedClosedCallback = null
        rewardedShown.emit(
            SayKitAdShownData(host.currentDateTime.value, request.ad.networkName, request.ad.creativeId)
        )
        // Also clears showingAd, so checkAdOverlap stops reporting this ad.
        resetRewardedState()
        lastCloseTime = host.currentDuration.value
        fetchRewarded(true, request.origin == DefaultOrigin, null)
    }

    // --- the names SayKit.kt calls (AdFullscreenManagerImpl) ---
    val dependencies: AppComponent2 get() = host
    /**
     * Read-only views of the shared flows, so subscribers cannot emit.
     */
    val interstitialDisplayedFlow: Flow<SayKitAdDisplayedData> get() = interstitialDisplayed
    val interstitialRevenuePaidFlow: Flow<SayKitAdRevenuePaidData> get() = interstitialRevenuePaid
    val interstitialShownFlow: Flow<SayKitAdShownData> get() = interstitialShown
    val rewardedDisplayedFlow: Flow<SayKitAdDisplayedData> get() = rewardedDisplayed
    val rewardedRevenuePaidFlow: Flow<SayKitAdRevenuePaidData> get() = rewardedRevenuePaid
    val rewardedShownFlow: Flow<SayKitAdShownData> get() = rewardedShown

    /**
     * Only RewardedReady maps to AdAvailable; stale, skipped and unavailable states all map to
     * AdUnavailable.
     */
    fun getRewardedAvailability(placement: String?, skipReplacement: Boolean): AdAvailability =
        if (rewardedState(placement, skipReplacement) is RewardedReady) AdAvailable else AdUnavailable

    /**
     * Reports a skip for the format of the given ad type, using the same data as the internal skip
     * reports.
     */
    fun trackUnavailable(type: AdType, placement: String) {
        reportSkipped(type.format, placement)
    }
}
