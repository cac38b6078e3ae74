package pellevan.saykit.core

import com.applovin.mediation.MaxAd
import com.google.gson.JsonObject
import java.util.concurrent.ConcurrentHashMap
import kotlin.time.Duration

// The in-play ad manager's types (InPlayAdManager, MaxInPlayAd): its ad events, the ad data they carry,
// the trackers and settings it reads (AnalyticsTracker), and the loaded-ad form SayKit reads.

/** An ad-format manager held by SayKit's ad manager. */
interface AdManagerBase

/** `runtime.inplay_type` of the remote config. */
enum class InPlayType(val value: Int) { None(0), InPlay(1), Mediation(2) }

/** Where an ad was placed: its ad unit. */
class AdPlacement(val id: String)

/** A loaded ad as the ad events carry it. */
interface AdData {
    val placement: AdPlacement

    fun toJson(): JsonObject

    companion object {
        @JvmStatic
        fun toJson(ad: AdData): JsonObject = ad.toJson()

        @JvmStatic
        fun describe(ad: AdData): String = "${ad.placement.id} ${ad.toJson()}"
    }
}

/** Revenue of a loaded MAX ad: what MAX reports, and SayKit's estimate before it does. */
class MaxAdInfo(val revenue: Double?, val estimatedRevenue: Double)

/** A loaded MAX ad (here the in-play native ad). */
class MaxAdData(val maxAd: MaxAd, override val placement: AdPlacement) : AdData {
    val info: MaxAdInfo
        get() = MaxAdInfo(maxAd.revenue.takeIf { it > 0.0 }, maxAd.revenue.coerceAtLeast(0.0))

    override fun toJson(): JsonObject = JsonObject().apply {
        addProperty("ad_unit_id", placement.id)
        addProperty("network", maxAd.networkName)
        addProperty("network_placement", maxAd.networkPlacement)
        addProperty("creative_id", maxAd.creativeId)
        addProperty("revenue", maxAd.revenue)
        addProperty("precision", maxAd.revenuePrecision)
    }
}

/** A loaded in-play ad held by the in-play controller (MaxInPlayAd). */
interface AdResultBase {
    val data: MaxAdData?
}

typealias LoadedAdImpl = AdResultBase

/** The game's description of an in-play ad (SayKit.getBestLoadedInPlayAd). */
object AdInfoMapper {
    @JvmStatic
    fun map(ad: MaxAdData): String = ad.toJson().toString()
}

/** Events of the in-play ad flow, handled by InPlayAdManager.onAdEvent. */
interface AdEvent {
    class LoadError(val error: AdError) : AdEvent
}

object FetchEvent : AdEvent

class Loaded(val ad: AdData, val elapsed: Duration) : AdEvent

/** The ad was on screen for [elapsed] (an impression). */
class AdTimeoutEvent(val ad: AdData, val elapsed: Duration) : AdEvent

class FailedEvent(val reason: String) : AdEvent

class ClickEvent(val ad: AdData) : AdEvent

/** A failed ad load; [silent] ones are not reported. */
interface AdError {
    val adUnitId: String?
    val code: Int
    val message: String?
    val mediatedNetworkCode: Int?
    val mediatedNetworkMessage: String?
    val mediationType: MediationType
    val silent: Boolean
}

enum class MediationType(@JvmField val code: Int) { Max(0), AdMob(1) }

/** What the waterfall knew when a load failed. */
class LoadDiagnostics(
    @JvmField val floor: Float?,
    @JvmField val floorIndex: Int?,
    @JvmField val payload: String?,
    @JvmField val fid: Int?,
)

/** SayKit's own event with an ad's latency / duration in seconds and its JSON params. */
fun Analytics.track(name: String, lat: Long = 0L, duration: Long = 0L, params: String? = null) =
    track(name, param1 = lat, param2 = duration, extra1 = params)

/** Load times of the in-play ads by ad unit. */
class InPlayLoadTracker {
    val loads = ConcurrentHashMap<String, Duration>()

    fun onAdLoaded(adUnitId: String, elapsed: Duration, format: Int, params: String) {
        loads[adUnitId] = elapsed
    }
}

/** Impressions counted by format. */
class InPlayImpressionTracker {
    val counts = ConcurrentHashMap<AdFormat4, Int>()

    fun onImpression(format: AdFormat4, params: String) {
        counts.merge(format, 1, Int::plus)
    }
}

/** Debug log of the ads (the ad settings' log switch is the logger's). */
class AdSettingsLog(private val logger: Logger) {
    fun debug(tag: String, method: String, message: String) {
        (logger as SayKitLogger).logDebug("[$tag][$method] $message")
    }
}

/** What InPlayAdManager reads: the remote config, the ad log, the analytics sink and the trackers. */
interface AnalyticsTracker {
    val settings: RemoteConfigStorage
    val adSettings: AdSettingsLog
    val analytics: Analytics
    val loadTracker: InPlayLoadTracker
    val impressionTracker: InPlayImpressionTracker
}

/** The request of one MAX native (in-play) ad: its ad unit, and the media aspect ratio once loaded. */
class NativeAdConfig(@JvmField val adUnitId: String) {
    @JvmField
    var mediaAspectRatio: Float? = null
}
