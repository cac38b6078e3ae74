package pellevan.saykit.core

import android.content.Context
import android.content.SharedPreferences
import com.applovin.mediation.MaxAd
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import pellevan.saykit.feature.offerwall.OfferwallActivity
import pellevan.saypromo.SayPromoAd
import pellevan.saypromo.SayPromoAdLoadCallback
import pellevan.saypromo.SayPromoAdLoadError
import pellevan.saypromo.SayPromoAdShowCallback
import pellevan.saypromo.SayPromoAdShowError
import pellevan.saypromo.SayPromoAdShowResult
import pellevan.saypromo.getSayPromoServiceLocator

// The fullscreen engine behind AdManagerFullscreen (interstitial / rewarded through the MAX loaders): the types
// and collaborators AdManagerFullscreen.kt and KhanManager.kt use, with the members they call.

/** SayKit.kt's name for AdManagerFullscreen. */
typealias AdFullscreenManagerImpl = AdManagerFullscreen

/** The remote config as AdManagerFullscreen reads it. */
typealias RemoteConfigHolder = RemoteConfigStorage

interface FullscreenAdService

/** Shortest time between two fullscreen shows, and between two tracked offers of one rewarded placement. */
val FULLSCREEN_SHOW_INTERVAL: Duration = 1.seconds
val REWARDED_OFFER_INTERVAL: Duration = 10.seconds

/** Time after a fullscreen show before the promo ad is offered again. */
val PROMO_COOLDOWN: Duration = 30.seconds

fun isTrue(value: Int?): Boolean = value == 1

suspend fun awaitFalse(flow: StateFlow<Boolean>) {
    flow.first { !it }
}

/** Seconds the player spent in fullscreen ads, kept with the other ad counters. */
fun addAdWatchSeconds(seconds: Int) {
    val prefs = (ServiceLocator.appComponent.value.adStats as AdStatsImpl).deps.preferences
    prefs.edit().putInt("sk_ad_watch_seconds", prefs.getInt("sk_ad_watch_seconds", 0) + seconds).apply()
}

fun revenueOf(ad: AdUnit): Double = if (ad.revenue > 0.0) ad.revenue else 0.0

fun networkOf(networkName: String): String = networkName.lowercase().replace(' ', '_')

fun requestJson(request: AdRequest2): JsonObject {
    val json = JsonObject()
    json.addProperty("ad_unit_id", request.ad.adUnitId)
    json.addProperty("network", request.ad.networkName)
    json.addProperty("revenue", revenueOf(request.ad))
    request.ad.creativeId?.let { json.addProperty("creative_id", it) }
    request.ad.networkPlacement?.let { json.addProperty("network_placement", it) }
    return json
}

fun adsJsonArray(requests: List<AdRequest2>?): JsonArray? {
    if (requests == null) return null
    val array = JsonArray()
    requests.forEach { array.add(requestJson(it)) }
    return array
}

// --- EventTracker in the form AdManagerFullscreen calls it ---
fun EventTracker.track(
    name: String,
    value: Long = 0L,
    value2: Long = 0L,
    value3: Long = 0L,
    extra: String? = null,
    extra2: String? = null,
) = track(name, value, value2, value3, extra, extra2, null)

fun EventTracker.trackMessage(name: String, extra: String?, extra2: String? = null) = track(name, extra = extra, extra2 = extra2)

object Serialization {
    val json: Lazy<Gson> = lazy { ServiceLocator.gson.value }
}

// --- ad data ---
enum class MediationPlatform { AppLovin, AdMob }

/** One ad unit of a network as loaded: MAX fills it from the [MaxAd] it hands the listener. */
data class AdUnit(
    val adUnitId: String,
    val formatName: String,
    val networkName: String = "",
    val revenue: Double = 0.0,
    val creativeId: String? = null,
    val networkPlacement: String? = null,
    val platform: MediationPlatform = MediationPlatform.AppLovin,
) {
    fun loaded(ad: MaxAd) = copy(
        networkName = ad.networkName ?: "", revenue = ad.revenue, creativeId = ad.creativeId,
        networkPlacement = ad.networkPlacement,
    )
}

sealed interface RequestOrigin
object DefaultOrigin : RequestOrigin
object LiveOrigin : RequestOrigin

class WaterfallStep(val adUnitId: String, val showDelaySeconds: Int? = null)

class WaterfallPosition(val index: Int, val steps: List<WaterfallStep>)

data class AdRequest2(
    val ad: AdUnit,
    val origin: RequestOrigin = DefaultOrigin,
    val position: WaterfallPosition? = null,
    val fetchId: Int = 0,
) {
    fun eventJson(
        ad: LoadedAd? = null,
        isReplacement: Boolean = false,
        reason: AuctionResultType? = null,
        premium: Boolean = false,
        intervals: List<Int>? = null,
        otherRequests: List<AdRequest2>? = null,
        sessionImpressions: Int? = null,
        sessionRevenue: Double? = null,
        networkImpressions: Int? = null,
        impressionStreak: Int? = null,
        streakLimit: Int? = null,
        directShow: Boolean = false,
    ): JsonObject {
        val json = requestJson(this)
        json.addProperty("fid", fetchId)
        ad?.price?.let { json.addProperty("price", it) }
        if (isReplacement) json.addProperty("replacement", true)
        reason?.let { json.addProperty("reason", it.reasonName) }
        if (premium) json.addProperty("premium", true)
        intervals?.let { json.add("intervals", Serialization.json.value.toJsonTree(it)) }
        otherRequests?.let { json.add("other", adsJsonArray(it)) }
        sessionImpressions?.let { json.addProperty("session_imp", it) }
        sessionRevenue?.let { json.addProperty("session_revenue", it) }
        networkImpressions?.let { json.addProperty("network_imp", it) }
        impressionStreak?.let { json.addProperty("streak", it) }
        streakLimit?.let { json.addProperty("streak_limit", it) }
        if (directShow) json.addProperty("direct", true)
        return json
    }
}

data class LoadedAd(
    val request: AdRequest2,
    val price: Double? = null,
    val step: WaterfallStep? = null,
    val forceShow: Boolean = false,
    val preloaded: Boolean = true,
    val allowReplacement: Boolean = true,
) {
    fun tagJson(isReplacement: Boolean = false, reason: AuctionResultType? = null, intervals: List<Int>? = null): JsonObject =
        request.eventJson(ad = this, isReplacement = isReplacement, reason = reason, intervals = intervals)
}

class AdInfo(val ad_unit_id: String, val format: String, val network: String, val delay: Int?, val price: Double?) {
    companion object {
        fun from(request: AdRequest2, format: AdFormat3, step: WaterfallStep?, price: Double?) =
            AdInfo(request.ad.adUnitId, format.key, request.ad.networkName, step?.showDelaySeconds, price)
    }
}

sealed class ActiveAd(private val label: String) {
    fun label() = label
}

class InterstitialActiveAd(network: String) : ActiveAd("Interstitial $network")
class RewardedActiveAd(network: String) : ActiveAd("Rewarded $network")
class PromoActiveAd : ActiveAd("Promo")

sealed class RewardedState(private val code: Long) {
    fun code() = code
}

object RewardedReady : RewardedState(1)
object RewardedUnavailable : RewardedState(0)
object RewardedStale : RewardedState(2)
class RewardedSkipped(val reason: AuctionResultType) : RewardedState(3)

/** What SayKit.kt and KhanManager are told about rewarded availability. */
sealed interface AdAvailability
object AdAvailable : AdAvailability
object AdUnavailable : AdAvailability

enum class AdType(val format: AdFormat3) { Interstitial(AdFormat3.Interstitial), Rewarded(AdFormat3.Rewarded) }

enum class PlacementOutcome(val code: Int) { Shown(1), NotShown(2), SkipByPlacement(3) }

enum class CheckMode { Availability, Show }

sealed interface PlacementResult
object PlacementForced : PlacementResult
class PlacementSkipped(val reason: SkipReason, val probability: Int?) : PlacementResult
class PlacementAllowed(val probability: Int?) : PlacementResult

class NetworkImpressionKey(private val format: AdFormat3, private val network: String) {
    fun key() = "sk_imp_${format.key}_$network"
}

class Impression(
    val format: AdFormat3,
    val request: AdRequest2,
    val reason: String?,
    val sessionRevenue: Double,
    val networkImpressions: Int,
    val directShow: Boolean,
)

class ShownAd(val format: AdFormat3, val request: AdRequest2, val startTime: Long)

enum class ImpressionFormat { Interstitial, Rewarded }

// --- the loader: one MAX unit per waterfall step, loaded state kept per request ---
interface FullscreenAdLoader

class FullscreenAdLoaderImpl(val format: AdFormat3, val deps: AppComponent2) : FullscreenAdLoader, AdLoaderBaseB.EventListener {
    private val sessions = SessionCreator(deps)
    private val sources = LinkedHashMap<String, AdEventSource>()
    private val requests = LinkedHashMap<String, AdRequest2>()
    private val loaded = LinkedHashMap<String, AdRequest2>()
    private var waterfall: List<WaterfallStep> = emptyList()
    var retryScheduled = false

    /** MAX's revenue callback for this format's units (the SDK calls it with the paid ad). */
    val revenueListener: (MaxAd) -> Unit = { ad -> requestOf(ad.adUnitId)?.let { onPaid(it, ad) } }

    private val manager get() = deps.adFullscreenManager as AdManagerFullscreen

    fun updateWaterfall(steps: List<WaterfallStep>) {
        waterfall = steps
    }

    fun source(adUnitId: String): AdEventSource? = sources[adUnitId]

    fun fetch(ids: List<String>?, fetchId: Int): Any? {
        val steps = if (ids == null) waterfall else waterfall.filter { it.adUnitId in ids }
        steps.forEachIndexed { index, step ->
            if (loaded.containsKey(step.adUnitId)) return@forEachIndexed
            val source = sources.getOrPut(step.adUnitId) { sessions.create(format, step.adUnitId) }
            if (!source.isCreated) {
                source.createAd(step.adUnitId)
                source.setEventListener(this)
                source.setRevenueListener { ad: Any? -> revenueListener(ad as MaxAd) }
            }
            requests[step.adUnitId] = AdRequest2(
                AdUnit(step.adUnitId, format.key), if (ids == null) DefaultOrigin else LiveOrigin,
                WaterfallPosition(index, steps), fetchId,
            )
            source.loadAd()
        }
        return Unit
    }

    fun fetchLive(ids: List<String>, fetchId: Int): Any? = fetch(ids, fetchId)

    fun hasLoaded(): Boolean = loaded.isNotEmpty()

    fun loadedRequests(replacementMode: Boolean): List<AdRequest2> = loaded.values.toList()

    fun liveRequests(): List<AdRequest2> = requests.values.toList()

    fun toLoadedAd(request: AdRequest2, withPrice: Boolean, step: WaterfallStep?): LoadedAd = LoadedAd(
        request, if (withPrice) revenueOf(request.ad) else null,
        step ?: waterfall.firstOrNull { it.adUnitId == request.ad.adUnitId },
    )

    /** Loaded ads, highest revenue first. */
    fun topAds(withPrice: Boolean): List<LoadedAd>? =
        loaded.values.map { toLoadedAd(it, true, null) }.sortedByDescending { it.price }.takeIf { it.isNotEmpty() }

    fun adsToShow(higherCpm: Boolean): List<LoadedAd>? = topAds(higherCpm)

    private fun requestOf(adUnitId: String) = loaded[adUnitId] ?: requests[adUnitId]

    override fun onLoaded(source: AdEventSource, ad: MaxAd) {
        val request = requests[ad.adUnitId] ?: return
        loaded[ad.adUnitId] = request.copy(ad = request.ad.loaded(ad))
        retryScheduled = false
    }

    override fun onLoadFailed(source: AdEventSource, adUnitId: String, code: Int, message: String?) {
        loaded.remove(adUnitId)
        deps.eventTracker.track(format.key + "_load_error", value = code.toLong(), extra = adUnitId, extra2 = message)
        if (!retryScheduled && requests.keys.none { it in loaded }) {
            retryScheduled = true
            if (format == AdFormat3.Interstitial) manager.fetchInterstitial(false, true, null) else manager.fetchRewarded(false, true, null)
        }
    }

    override fun onDisplayed(source: AdEventSource, ad: MaxAd) {
        val request = requestOf(ad.adUnitId) ?: return
        val started = System.currentTimeMillis()
        deps.coroutineScopeLogic.launch {
            if (format == AdFormat3.Interstitial) manager.onInterstitialShown(request, started) else manager.onRewardedShown(request, started)
        }
    }

    override fun onDisplayFailed(source: AdEventSource, ad: MaxAd, code: Int, message: String?) {
        loaded.remove(ad.adUnitId)
        (if (format == AdFormat3.Interstitial) deps.interstitialShower else deps.rewardedShower).showNext(ad.adUnitId, code, message)
    }

    override fun onClicked(source: AdEventSource, ad: MaxAd) {
        if (format == AdFormat3.Interstitial) manager.interstitialClicks++ else manager.rewardedClicks++
    }

    override fun onHidden(source: AdEventSource, ad: MaxAd) {
        val request = loaded.remove(ad.adUnitId) ?: requests[ad.adUnitId] ?: return
        val exit = System.currentTimeMillis()
        deps.coroutineScopeLogic.launch {
            if (format == AdFormat3.Interstitial) manager.onInterstitialClosed(request, exit) else manager.onRewardedClosed(request, exit)
        }
    }

    override fun onRewarded(source: AdEventSource, ad: MaxAd) {
        manager.rewardedAwarded = true
    }

    private fun onPaid(request: AdRequest2, ad: MaxAd) {
        val paid = request.copy(ad = request.ad.loaded(ad))
        deps.coroutineScopeLogic.launch {
            if (format == AdFormat3.Interstitial) manager.onInterstitialPaid(paid, ad.revenue) else manager.onRewardedPaid(paid, ad.revenue)
        }
    }
}

/** Shows the first of the given ads on the current activity; when the network fails to show it, the next one. */
class AdShowerImpl(private val format: AdFormat3, private val deps: AppComponent2) {
    private var queue: List<LoadedAd> = emptyList()
    private var placement: String = ""
    private var onShow: ((LoadedAd) -> Unit)? = null

    fun show(ads: List<LoadedAd>, placement: String, onShow: (LoadedAd) -> Unit) {
        queue = ads
        this.placement = placement
        this.onShow = onShow
        showNext(null, 0, null)
    }

    fun showNext(failedAdUnitId: String?, code: Int, message: String?) {
        if (failedAdUnitId != null) {
            deps.eventTracker.track(format.key + "_show_error", value = code.toLong(), extra = failedAdUnitId, extra2 = message)
        }
        val ad = queue.firstOrNull()
        val loader = (if (format == AdFormat3.Interstitial) deps.interstitialLoader else deps.rewardedLoader) as FullscreenAdLoaderImpl
        val activity = deps.activityTracker.activityFlow.value
        val source = ad?.let { loader.source(it.request.ad.adUnitId) }
        if (ad == null || activity == null || source == null) {
            onFailed()
            return
        }
        queue = queue.drop(1)
        onShow?.invoke(ad)
        source.show(activity, placement)
    }

    /** Nothing could be shown: the game's callback gets the failure result. */
    fun onFailed() {
        val manager = deps.adFullscreenManager as AdManagerFullscreen
        manager.showingAd = null
        if (format == AdFormat3.Interstitial && !manager.isReplacement) {
            manager.callInterstitialClosedCallback(manager.interstitialClosedCallback)
            manager.interstitialClosedCallback = null
        } else {
            manager.callRewardedClosedCallback(false, manager.rewardedClosedCallback)
            manager.rewardedClosedCallback = null
        }
    }
}

// --- rules and policies ---
/** The placement's skip rules from the remote config ([AdFullscreenSkipService]) and the interstitial intervals. */
class PlacementRulesImpl(private val deps: AppComponent2) {
    class Intervals(val interval: Int?, val firstInterval: Int?, val secondInterval: Int?, val lastInterval: Int?)

    val intervals: Intervals
        get() = RemoteConfigStorage.config.ads_settings.let {
            Intervals(it.interstitial_interval, it.interstitial_first_interval, it.interstitial_second_interval, it.interstitial_last_interval)
        }

    fun check(placement: String, sessionTime: Duration, mode: CheckMode, promoOnly: Boolean): PlacementResult {
        if (deps.debugMenu.ignoreSkipRules) return PlacementAllowed(null)
        val service = deps.skipService
        val settings = RemoteConfigStorage.config.ads_settings
        service.updatePlacementConfig(settings.ad_placement_control, settings.ad_placement_config)
        val state = if (mode == CheckMode.Availability) AvailabilityState.Availability else AvailabilityState.Show
        val result = service.checkSkipByAdsPlace(placement, true, sessionTime, state, false)
        return when (result) {
            is SkipBlocked -> PlacementSkipped(result.reason, result.probability)
            is SkipAllowed -> PlacementAllowed(result.probability)
            SkipNone -> PlacementAllowed(null)
        }
    }

    fun checkRewarded(placement: String, online: Boolean, sessionTime: Duration, mode: CheckMode, promoOnly: Boolean): PlacementResult {
        val place = RemoteConfigStorage.config.findAdsPlace(placement)
        return if (place?.status is PlaceStatus.Off) PlacementSkipped(SkipReason.PlaceOff, null) else PlacementAllowed(null)
    }
}

sealed interface ReplacementDecision
class ReplaceDecision(val reason: AuctionResultType, val interstitialAds: List<LoadedAd>, val rewardedRequests: List<AdRequest2>) : ReplacementDecision
class SkipDecision(val reason: AuctionResultType) : ReplacementDecision
class ShowDecision(val reason: AuctionResultType?) : ReplacementDecision

/**
 * Whether a rewarded show is replaced by a loaded interstitial: when the remote config turns it on
 * (ads_settings.interstitial_reward_replace) and no rewarded ad is loaded, or the interstitial pays more.
 */
class ReplacementPolicyImpl(private val deps: AppComponent2) {
    var replacementCount = 0

    fun decide(availabilityOnly: Boolean, lastCloseTime: Duration?): ReplacementDecision {
        if (!isTrue(RemoteConfigStorage.config.ads_settings.interstitial_reward_replace)) {
            return ShowDecision(AuctionResultType.FeatureDisabled)
        }
        val interstitials = (deps.interstitialLoader as FullscreenAdLoaderImpl).topAds(true) ?: return ShowDecision(AuctionResultType.NoFill)
        val rewarded = (deps.rewardedLoader as FullscreenAdLoaderImpl).loadedRequests(false)
        val bestRewarded = rewarded.maxOfOrNull { revenueOf(it.ad) }
        return when {
            bestRewarded == null -> ReplaceDecision(AuctionResultType.AdjustedCpm, interstitials, rewarded)
            (interstitials.first().price ?: 0.0) > bestRewarded -> ReplaceDecision(AuctionResultType.HigherCpm, interstitials, rewarded)
            else -> ShowDecision(null)
        }
    }
}

/**
 * SayPromo's own fullscreen ads, the fallback when the networks have nothing loaded: one ad per format, loaded
 * from SayPromo for the promo request's place and offered once [PROMO_COOLDOWN] has passed since the last show.
 */
class PromoAdsImpl(private val deps: AppComponent2) {
    class Cooldown(private val deps: AppComponent2) {
        var startedAt: Duration = Duration.ZERO
        fun restart() {
            startedAt = deps.manifestHolder.currentDuration.value
        }

        fun passed(): Boolean = deps.manifestHolder.currentDuration.value - startedAt >= PROMO_COOLDOWN
    }

    val cooldown = Cooldown(deps)
    val promoRequest = AdRequest2(AdUnit("saypromo", "promo", "SayPromo"))
    private val ads = HashMap<AdFormat3, SayPromoAd>()
    private val loaded = HashSet<AdFormat3>()
    private val manager get() = deps.adFullscreenManager as AdManagerFullscreen

    /** Whether a promo ad of [format] is loaded and may be shown; starts loading one when none is under way. */
    @Synchronized
    fun isAvailable(format: AdFormat3): Boolean {
        if (format !in ads) load(format)
        return format in loaded && cooldown.passed()
    }

    private fun load(format: AdFormat3) {
        val ad = getSayPromoServiceLocator(deps.application).sayPromo.createAd(promoRequest.ad.adUnitId, null)
        ads[format] = ad
        ad.load(object : SayPromoAdLoadCallback {
            override fun onSuccess(requestId: String) = synchronized(this@PromoAdsImpl) { if (ads[format] === ad) loaded += format }

            override fun onError(error: SayPromoAdLoadError) = synchronized(this@PromoAdsImpl) { if (ads[format] === ad) ads -= format }
        })
    }

    /** Shows the loaded ad of [format]; its display and close reach the manager as a network ad's do. */
    suspend fun show(format: AdFormat3, placement: String) {
        val ad = synchronized(this) { if (loaded.remove(format)) ads.remove(format) else null }
        val activity = deps.activityTracker.activityFlow.value
        if (ad == null || activity == null) {
            deps.eventTracker.track("sk_error", extra = "[PromoAds][show] no promo ad", extra2 = placement)
            ad?.destroy()
            (if (format == AdFormat3.Interstitial) deps.interstitialShower else deps.rewardedShower).onFailed()
            return
        }
        val interstitial = format == AdFormat3.Interstitial
        val result = ad.show(activity, object : SayPromoAdShowCallback {
            override fun onDisplayed(requestId: String) {
                val started = System.currentTimeMillis()
                deps.coroutineScopeLogic.launch {
                    if (interstitial) manager.onInterstitialShown(promoRequest, started) else manager.onRewardedShown(promoRequest, started)
                }
            }

            override fun onClick(requestId: String) {
                if (interstitial) manager.interstitialClicks++ else manager.rewardedClicks++
            }

            // Watched to its close: a rewarded one earns its reward
            override fun onHidden(requestId: String) {
                if (!interstitial) manager.rewardedAwarded = true
                val exit = System.currentTimeMillis()
                deps.coroutineScopeLogic.launch {
                    if (interstitial) manager.onInterstitialClosed(promoRequest, exit) else manager.onRewardedClosed(promoRequest, exit)
                }
            }

            override fun onError(error: SayPromoAdShowError, requestId: String) = failed(format, error.message)
        })
        if (result is SayPromoAdShowResult.Error) {
            ad.destroy()
            failed(format, result::class.simpleName)
        }
    }

    private fun failed(format: AdFormat3, message: String?) {
        deps.eventTracker.track(format.key + "_show_error", extra = promoRequest.ad.adUnitId, extra2 = message)
        (if (format == AdFormat3.Interstitial) deps.interstitialShower else deps.rewardedShower).onFailed()
    }
}

// --- counters and trackers ---
class AdStatsImpl(val deps: AppComponent2) {
    class Session(var impressions: Int = 0, var revenue: Double = 0.0)

    private val sessions = mapOf(AdFormat3.Interstitial to Session(), AdFormat3.Rewarded to Session())
    var impressionStreak = 0
    val streakLimit: Int get() = RemoteConfigStorage.config.ads_settings.impression_streak_limit

    fun interstitialSession() = sessions.getValue(AdFormat3.Interstitial)
    fun rewardedSession() = sessions.getValue(AdFormat3.Rewarded)

    fun recordImpression(format: AdFormat3, networkName: String, isReplacement: Boolean) {
        sessions.getValue(format).impressions++
        impressionStreak = if (format == AdFormat3.Interstitial && !isReplacement) impressionStreak + 1 else 0
        val key = NetworkImpressionKey(format, networkOf(networkName)).key()
        deps.preferences.edit().putInt(key, deps.preferences.getInt(key, 0) + 1).apply()
    }

    fun addRevenue(format: AdFormat3, revenue: Double) {
        sessions.getValue(format).revenue += revenue
    }
}

class AdShowListenerImpl(private val deps: AppComponent2) {
    var showing: AdFormat3? = null

    fun onShown(format: AdFormat3, request: AdRequest2) {
        showing = format
        (deps.adStats as AdStatsImpl).addRevenue(format, revenueOf(request.ad))
    }

    fun onHidden() {
        showing = null
    }
}

class ShowHistoryImpl(private val deps: AppComponent2) {
    private val shownAt = HashMap<AdFormat3, Duration>()

    fun markShown(format: AdFormat3, replacedFormat: AdFormat3?) {
        val now = deps.manifestHolder.currentDuration.value
        shownAt[format] = now
        if (replacedFormat != null) shownAt[replacedFormat] = now
    }

    fun lastShownAt(format: AdFormat3): Duration? = shownAt[format]
}

class MemoryMonitorImpl(private val deps: AppComponent2) {
    /** Free memory in MB. */
    fun freeMemory(): Int = ServiceLocator.memoryInfo.value.getFreeMemory()
}

class RevenueTrackerImpl(private val deps: AppComponent2) {
    fun add(revenue: Double) {
        val prefs = deps.preferences
        prefs.edit().putFloat("sk_ad_revenue", prefs.getFloat("sk_ad_revenue", 0f) + revenue.toFloat()).apply()
    }
}

class LtvTrackerImpl(private val deps: AppComponent2) {
    var ltv = 0.0
    var lastImpressionAt: Duration? = null

    fun onImpression(rewarded: Boolean, now: Duration, revenue: Double) {
        ltv += revenue
        lastImpressionAt = now
    }
}

class ImpressionTrackerImpl {
    var current: Impression? = null

    fun onImpression(impression: Impression) {
        current = impression
    }

    fun onClosed(format: AdFormat3) {
        if (current?.format == format) current = null
    }
}

/**
 * "interstitial_lost": at a level start, a level played with no interstitial shown since the last level start, though
 * an ad was shown before and the rules would have let one show, over at least the lost interval
 * (runtime.interstitial_lost_interval, else the default group's skip_after_interstitial, never under [InterstitialLostLimits.minInterval]).
 */
class AdInterstitialLostTrackerImpl(val dependencies: AppComponent2) {
    var interstitialShown = false
    var tracking = false
    var shownAt: Duration = Duration.ZERO
    var checkedAt: Duration = Duration.ZERO

    /** Called by each level start: reports the level before it as lost, as the rule says. */
    fun trackInterstitialLost() {
        (dependencies.logger as SayKitLogger).log("[AdInterstitialLostTracker][trackInterstitialLost]")
        val config = RemoteConfigStorage.config
        if (isTrue(config.runtime.disable_interstitial_lost)) return
        val wasShown = interstitialShown
        val lastChecked = checkedAt
        interstitialShown = false
        checkedAt = dependencies.currentDuration.value
        if (wasShown) return
        val fullscreen = dependencies.adFullscreenManager as AdManagerFullscreen
        val shouldSkip = if (!(dependencies.adManager as AdManagerImpl).checkReady("shouldSkipInterstitial")) {
            true
        } else if (dependencies.premiumState.isPremium.value || (dependencies.removeAds as RemoveAdsImpl).state.value) {
            true
        } else {
            when (dependencies.skipService.checkSkipOffline(null, Duration.ZERO, AvailabilityState.Availability, false)) {
                SkipNone -> false
                is SkipBlocked -> true
                is SkipAllowed -> !fullscreen.checkMemory(false)
            }
        }
        if (shouldSkip) return
        if (!dependencies.initConfig.settings.disableInterstitial) {
            if ((dependencies.offerwall as OfferwallManagerImpl).isShowing) return
            if (fullscreen.showingAd != null) return
        }
        if (!dependencies.debugMenu.adsFlags.value.isInterstitialEnabled) return
        val diff = if (lastChecked == Duration.ZERO) Duration.ZERO else dependencies.timeDiffer.getDiff(lastChecked)
        val interval = (config.runtime.interstitial_lost_interval?.seconds
            ?: config.findDefaultAdsGroup()?.skipAfterInterstitial?.value
            ?: InterstitialLostLimits.minInterval).coerceAtLeast(InterstitialLostLimits.minInterval)
        if (diff >= interval && tracking) {
            val adLongevity = if (shownAt == Duration.ZERO) Duration.ZERO else dependencies.timeDiffer.getDiff(shownAt)
            dependencies.eventTracker.track("interstitial_lost", param1 = adLongevity.inWholeSeconds, param2 = diff.inWholeSeconds)
        }
    }
}

/** The shortest level without an interstitial that counts as lost (no first-commit value is known: one second). */
object InterstitialLostLimits {
    val minInterval: Duration = 1.seconds
}

/** Reports the time an ad stays visible when runtime.ad_visibility_enabled is set. */
class AdVisibilityTrackerImpl(private val deps: AppComponent2) {
    var pending: ShownAd? = null

    fun isEnabled(): Boolean = isTrue(RemoteConfigStorage.config.runtime.ad_visibility_enabled)

    fun report(format: AdFormat3, state: String, time: Long) {
        val shown = pending ?: return
        pending = null
        deps.eventTracker.track("sk_ad_visibility", value = time - shown.startTime, extra = format.key, extra2 = state)
    }
}

class SkipReporterImpl(private val deps: AppComponent2) {
    fun report(placement: String, event: String) = report(placement, event, 0L, placement, null)

    fun report(key: String, event: String, seconds: Long, placement: String, adsJson: String?) {
        deps.eventTracker.track(event, value = seconds, extra = placement, extra2 = adsJson)
    }
}

class AdTimerImpl(val deps: AppComponent2) {
    var running = false
    var paused = false
    var startedAt: Duration = Duration.ZERO
    var elapsed: Duration = Duration.ZERO
    var job: Job? = null

    fun start() {
        startedAt = deps.currentDuration.value
        elapsed = Duration.ZERO
        paused = false
        running = true
    }
}

/** The start settings the game passed to SayKit (disableInterstitial). */
class InitConfigImpl {
    val settings: pellevan.saykit.SayKitConfig get() = ServiceLocator.sayKitConfigHolder.value.config
}

class PremiumStateImpl(deps: AppComponent2) {
    val isPremium: StateFlow<Boolean> = (deps.storage as StorageImpl).isPremium
}

class AdsPauseImpl {
    val isPaused = kotlinx.coroutines.flow.MutableStateFlow(false)
}

/** A fullscreen ad can't start while another one is on screen. */
class ShowBlockerImpl(private val deps: AppComponent2) {
    fun isBlocked(): Boolean = (deps.showListener as AdShowListenerImpl).showing != null
}

class WaterfallConfigProviderImpl {
    class Waterfalls(val interstitial: List<WaterfallStep>, val rewarded: List<WaterfallStep>)

    fun current(): Waterfalls = RemoteConfigStorage.config.adsSettings.let { settings ->
        Waterfalls(
            settings?.interstitialBaseLoaders.orEmpty().map { WaterfallStep(it as String) },
            settings?.rewardedBaseLoaders.orEmpty().map { WaterfallStep(it as String) },
        )
    }
}

/** SayKit's own analytics of impressions. */
class SayAnalyticsImpl(private val deps: AppComponent2) {
    fun trackImpression(format: ImpressionFormat, eventData: String) {
        deps.eventTracker.track("sk_impression", extra = format.name.lowercase(), extra2 = eventData)
    }
}

/** The offer page is on screen. */
val OfferwallManagerImpl.isShowing: Boolean get() = dependencies.activityTracker.activityFlow.value is OfferwallActivity

internal val AppComponent2.preferences: SharedPreferences
    get() = application.getSharedPreferences("saykit_ads", Context.MODE_PRIVATE)
