package pellevan.saykit.core

import android.content.Context
import com.google.gson.JsonObject
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import pellevan.shared.common.TimeDiffer
import pellevan.shared.platform.CurrentDuration

// The ads part of the remote config (ads_settings, ads_places, ads_groups) and what AdFullscreenSkipService
// reads its skip rules from.

/** `ads_settings` of the remote config. */
class AdsSettingsConfig(
    val iir_premium: Int = 0,
    val interstitial_reward_timeout: Int = 0,
    val interstitial_reward_replace: Int = 0,
    val impression_streak_limit: Int = 0,
    val interstitial_interval: Int? = null,
    val interstitial_first_interval: Int? = null,
    val interstitial_second_interval: Int? = null,
    val interstitial_last_interval: Int? = null,
    val smart_interstitial_delay: Int = 0,
    val smart_interstitial_max_sessions: Int = 0,
    val enable_smart_interstitials: Int = 0,
    val ad_placement_control: Int? = null,
    val ad_placement_config: AdPlacementConfig? = null,
    val khan: KhanPolicy? = null,
    val inplay_id: String? = null,
    /** How many in-play ads are kept loaded (InplayAdsLoader). */
    val inplay_ads_count: Int = 1,
    /** Seconds an in-play ad is counted as shown (its impression event). */
    val inplay_refresh_timeout: Int = 0,
    /** What the game charges for a rewarded's reward offered while offline (OfflineAdPurchaseManagerImpl); 0: no offer. */
    val offline_ad_price: Int = 0,
)

/** An `ads_places` entry: the placement's status (0 off, 1 on, else its group's rules) and its group. */
data class AdsPlace(val name: String, val group: String?, val status: PlaceStatus?)

sealed class PlaceStatus {
    class On : PlaceStatus()
    class Off : PlaceStatus()
    class NoOp : PlaceStatus()

    companion object {
        fun of(code: Int?): PlaceStatus = when (code) {
            0 -> Off()
            1 -> On()
            else -> NoOp()
        }
    }
}

/** SayKit.kt's name for a switched-off placement. */
typealias DisabledAdsPlaceStatus = PlaceStatus.Off

data class TimeoutDuration(val value: Duration)

/** An `ads_groups` entry: the skip times of its placements (seconds in the config). */
data class AdsGroup(
    val name: String? = null,
    val skipAfterStart: TimeoutDuration = TimeoutDuration(Duration.ZERO),
    val skipAfterFirstAppStart: TimeoutDuration = TimeoutDuration(Duration.ZERO),
    val skipAfterInterstitial: TimeoutDuration = TimeoutDuration(Duration.ZERO),
    val skipAfterRewarded: TimeoutDuration = TimeoutDuration(Duration.ZERO),
    val smartEnabled: StateFlow<Boolean> = MutableStateFlow(false),
    val isDefault: Boolean = false,
) {
    companion object {
        fun from(json: JsonObject): AdsGroup {
            fun sec(key: String) = TimeoutDuration((json.get(key)?.asInt ?: 0).seconds)
            return AdsGroup(
                json.get("name")?.asString, sec("skip_after_start"), sec("skip_after_first_start"),
                sec("skip_after_interstitial"), sec("skip_after_rewarded"),
                MutableStateFlow(json.get("smart")?.asInt == 1), json.get("default")?.asInt == 1,
            )
        }
    }
}

fun AdsData.findAdsPlace(name: String): AdsPlace? = ads_places.firstOrNull { it.name == name }

fun AdsData.findAdsGroup(name: String?): AdsGroup? = ads_groups.firstOrNull { it.name == name }

fun AdsData.findDefaultAdsGroup(): AdsGroup? = ads_groups.firstOrNull { it.isDefault } ?: findAdsGroup("default")

fun Int.isTrue(): Boolean = this == 1

fun Int.isBitSet(): Boolean = this and 1 == 1

// --- AdFullscreenSkipService's collaborators ---
enum class SkipReason {
    LevelStart, SafeInterval, LevelEvery, RwLevelSkip, Probability, OfflinePurchase, LoggingIn, GroupNotFound,
    PlaceOff, PlaceNotFound, Smart, AfterStart, AfterImpression,
}

sealed interface SkipResult
class SkipAllowed(val probability: Int? = null) : SkipResult
class SkipBlocked(val reason: SkipReason, val probability: Int? = null) : SkipResult
object SkipNone : SkipResult

interface AdSkipChecker

enum class AdsSkipScope { Global, Session }

data class SkipTimes(
    val skipAfterInterstitialSec: Int?,
    val skipAfterFirstAppSec: Int?,
    val skipAfterAnyAppSec: Int?,
    val skipAfterImpressionSec: Int?,
)

/** The placement settings as stored and reported (sk_ad_placement_config). */
data class LocalizationData(val controlEnabled: Int?, val config: AdPlacementConfig?)

/** Session facts the skip rules read: level reached, app starts, first interstitial of the session. */
class AdsSessionState(private val context: Context) {
    private val prefs = context.getSharedPreferences("saykit_ads", Context.MODE_PRIVATE)
    val analyticLevel: Int get() = (ServiceLocator.storage.value as StorageImpl).currentLevel
    val startCount: Int get() = (ServiceLocator.storage.value as StorageImpl).sessionCount
    var firstInterShown: Boolean
        get() = prefs.getBoolean("first_inter_shown", false)
        set(value) = prefs.edit().putBoolean("first_inter_shown", value).apply()

    fun isTrackingAllowed(): Boolean = ConsentState.isTrackingAllowed()
}

/** When each format was last shown, and at which level (per session, or over all sessions). */
class SkipDurations(private val deps: AppComponent2) {
    fun get(format: AdFormat3): Duration? = (deps.showHistory as ShowHistoryImpl).lastShownAt(format)

    fun get(format: AdFormat3, scope: AdsSkipScope): Int? {
        val key = "sk_level_at_${format.key}"
        return when (scope) {
            AdsSkipScope.Session -> sessionLevels[format]
            AdsSkipScope.Global -> deps.preferences.getInt(key, -1).takeIf { it >= 0 }
        }
    }

    val sessionLevels = HashMap<AdFormat3, Int>()

    fun markShown(format: AdFormat3, level: Int) {
        sessionLevels[format] = level
        deps.preferences.edit().putInt("sk_level_at_${format.key}", level).apply()
    }
}

class AdsStorage {
    class RemoteFlags {
        fun getBoolean(key: String): Boolean = isTrue(RemoteConfigStorage.config.runtime.no_online_ads_expiry_ms)
    }

    enum class OfflineValidity { Valid, Expired, Unknown, Revoked }

    class Account {
        fun getSubscriptionOfflineValidity(): OfflineValidity = OfflineValidity.Valid
    }

    val remoteConfig = RemoteFlags()
    fun getAccount() = Account()
}

class AccountConnection(val connected: Boolean)
class AccountStateSource { val connectionState = MutableStateFlow(AccountConnection(false)) }

class ConfigProvider { val config: AdsData get() = RemoteConfigStorage.config }

class AdsSettingsHolder {
    class Settings(val enableSmartInterstitials: Boolean)

    val config: Settings get() = Settings(isTrue(RemoteConfigStorage.config.ads_settings.enable_smart_interstitials))
}

class SessionTimer(private val deps: AppComponent2) {
    val startedAt: Duration = deps.manifestHolder.currentDuration.value
    fun sessionDuration(): Duration = deps.manifestHolder.timeDiffer.getDiff(startedAt)
}

/** Events of the ads skip rules. */
class AdEventLog(private val tracker: EventTracker) {
    fun logAdEvent(place: String, event: String, extra: String? = null) = tracker.track(event, extra = place, extra2 = extra)
    fun logEvent(name: String, value: Long = 0L, count: Int = 0) = tracker.track(name, value = value, value2 = count.toLong())
    fun logServiceEvent(name: String, message: String? = null, extra: String? = null) = tracker.track(name, extra = message, extra2 = extra)
}

interface AdsSkipDependencies {
    val logger: Logger
    val sessionState: AdsSessionState
    val skipDurations: SkipDurations
    val timeDiffer: TimeDiffer
    val currentDuration: CurrentDuration
    val storage: AdsStorage
    val loginState: LoginStateHolder
    val accountState: AccountStateSource
    val configProvider: ConfigProvider
    val adEventLogger: AdEventLog
    val analytics: AdEventLog
    val adsSettings: AdsSettingsHolder
    val sessionTimer: SessionTimer
}

class AdsSkipContext(deps: AppComponent2) : AdsSkipDependencies {
    override val logger: Logger = deps.logger
    override val sessionState = AdsSessionState(deps.context)
    override val skipDurations = SkipDurations(deps)
    override val timeDiffer: TimeDiffer = deps.manifestHolder.timeDiffer
    override val currentDuration: CurrentDuration = deps.manifestHolder.currentDuration
    override val storage = AdsStorage()
    override val loginState = ServiceLocator.loginStateHolder.value
    override val accountState = AccountStateSource()
    override val configProvider = ConfigProvider()
    override val adEventLogger = AdEventLog(deps.eventTracker)
    override val analytics = adEventLogger
    override val adsSettings = AdsSettingsHolder()
    override val sessionTimer = SessionTimer(deps)
}
