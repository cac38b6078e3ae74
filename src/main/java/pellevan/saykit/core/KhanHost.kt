package pellevan.saykit.core

import android.net.ConnectivityManager
import kotlin.random.Random
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.launch
import pellevan.saykit.R
import pellevan.saykit.SayKitInterstitialClosedCallback
import pellevan.saykit.SayKitRewardInsteadInterstitialCallback
import pellevan.saykit.SayKitRewardInsteadInterstitialUiCallback
import pellevan.saykit.SayKitRewardedClosedCallback
import pellevan.shared.common.TimeDiffer
import pellevan.shared.platform.CurrentDuration

// Reward instead of interstitial ("Khan"): what KhanManager.kt takes from its host, the offer and policy types
// (policy from the remote config's ads_settings.khan), and the game's callbacks.

/** SayKit.kt's name for KhanManager. */
typealias RewardInsteadInterstitialManagerImpl = KhanManager

/** Skips of one placement are reported at most once in this time. */
val SKIPPED_OFFER_THROTTLE: Duration = 60.seconds

interface KhanManagerApi {
    fun handleAction(action: Int)

    fun show(
        place: String?,
        countdown: Duration,
        fromInterstitial: Boolean,
        interstitialCallback: SayKitInterstitialClosedCallback?,
        rewardedCallback: SayKitRewardedClosedCallback?,
    ): Boolean
}

/** The game's callbacks: the reward granted, and the offer UI to show (icon or popup). */
class RewardInsteadInterstitialCallbacks {
    @Volatile
    var receivedCallback: SayKitRewardInsteadInterstitialCallback? = null

    @Volatile
    var uiCallback: SayKitRewardInsteadInterstitialUiCallback? = null
}

/** Unity's answers to an offer (handleRewardInsteadInterstitialAction). */
enum class KhanAction(val value: Int) {
    ShowInterstitialTimeout(0),
    ShowInterstitialClick(1),
    ShowRewardedPopup(2),
    ShowRewardedPremium(3),
}

enum class KhanUiType(val value: String) { Icon("icon"), Popup("popup") }

enum class RewardType { Item, Lootbox }

class KhanRewardEntry(
    val amount: Long = 0L,
    val key: String = "",
    val type: RewardType = RewardType.Item,
    val weight: Int? = null,
    val entries: List<KhanRewardEntry>? = null,
)

class KhanPlacement(
    val id: Int = 0,
    val name: String = "",
    val popupThreshold: Int = 0,
    val initiallyTriggered: Boolean = false,
    val entry: KhanRewardEntry = KhanRewardEntry(),
)

class KhanDisabledDevices(val disabled: Int = 0) {
    val isDisabled: Boolean get() = disabled == 1
}

/** `ads_settings.khan` of the remote config. */
class KhanPolicy(
    val disabledTestDevices: KhanDisabledDevices? = null,
    val placements: List<KhanPlacement> = emptyList(),
    val minDeclineCount: Int = 0,
    val minCpmRatio: Double = 1.0,
    val showLimit: Int = 0,
    val minTimeSeconds: Int = 0,
    val showPeriod: Int = 0,
) {
    fun getPlacement(place: String?): KhanPlacement? = placements.firstOrNull { it.name == place }
}

class KhanConfig {
    val policy: KhanPolicy? get() = RemoteConfigStorage.config.ads_settings.khan
    var forceNextPopup = false
}

class KhanOffer(
    val placement: String?,
    val adTimeout: Duration,
    val entry: KhanRewardEntry,
    val showInterstitialCallback: SayKitInterstitialClosedCallback?,
    val showRewardedCallback: SayKitRewardedClosedCallback?,
) {
    var rewardGranted = false
}

/** The revenue of one loaded ad. */
class AdTime(val revenue: Double)

/** Revenues of a format's loaded ads (CPM comparison of the offer). */
class AdTimes(private val format: AdFormat3, private val deps: AppComponent2) {
    fun collect(withPrices: Boolean): List<AdTime> {
        val loader = (if (format == AdFormat3.Interstitial) deps.interstitialLoader else deps.rewardedLoader) as FullscreenAdLoaderImpl
        return loader.loadedRequests(false).map { AdTime(revenueOf(it.ad)) }
    }
}

class KhanAnalytics(private val tracker: EventTracker) {
    fun logEvent(name: String, param1: Long = 0L, param2: Long = 0L, extra: String? = null) =
        tracker.track(name, param1, param2, 0L, extra, null, null)
}

/** Tells the game which offer UI to show and which reward was granted. */
class KhanTracker(private val callbacks: RewardInsteadInterstitialCallbacks) {
    var place: String = ""

    fun onPopupShown(type: String, id: Int, name: String, fullscreen: Boolean) {
        place = name
        val json = """{"type":"$type","id":$id,"name":"$name","fullscreen":$fullscreen}"""
        callbacks.uiCallback?.invoke(name, json)
    }

    fun onRewardGiven(key: String) {
        callbacks.receivedCallback?.invoke(place, key)
    }
}

interface KhanGranterComponent {
    val lootboxPicker: Random
    val analytics: KhanAnalytics
}

class KhanRewardGranterImpl(val component: KhanGranterComponent)

interface KhanHost {
    val analytics: KhanAnalytics
    val logger: Logger
    val adSource: AdManagerFullscreen
    val coroutineScope: kotlinx.coroutines.CoroutineScope
    val currentDuration: CurrentDuration
    val timeDiffer: TimeDiffer
    val khanState: KhanRewardGranterImpl
    val khanConfig: KhanConfig
    val khanTracker: KhanTracker
    val rewardedTimes: AdTimes
    val interstitialTimes: AdTimes

    fun averageCpm(times: List<AdTime>): Double = if (times.isEmpty()) 0.0 else times.sumOf { it.revenue * 1000.0 } / times.size

    /** The reward goes to the game (its reward-instead-of-interstitial callback grants it). */
    fun applyReward(reward: KhanRewardEntry)

    fun sendSkippedEvent(reason: AdLimitReason, place: String?)

    fun sendCompareEvent(interstitialCpm: Long, rewardedCpm: Long, interstitialTimes: List<AdTime>, rewardedTimes: List<AdTime>)

    fun sendUiShownEvent(type: KhanUiType, fromInterstitial: Boolean)
}

class KhanHostImpl(private val deps: AppComponent2) : KhanHost, KhanGranterComponent {
    override val analytics = KhanAnalytics(deps.eventTracker)
    override val logger: Logger get() = deps.logger
    override val adSource: AdManagerFullscreen get() = deps.adFullscreenManager as AdManagerFullscreen
    override val coroutineScope get() = deps.coroutineScopeLogic
    override val currentDuration get() = deps.currentDuration
    override val timeDiffer get() = deps.timeDiffer
    override val khanState = KhanRewardGranterImpl(this)
    override val khanConfig = KhanConfig()
    override val khanTracker = KhanTracker(deps.rewardInsteadInterstitialCallbacks)
    override val rewardedTimes = AdTimes(AdFormat3.Rewarded, deps)
    override val interstitialTimes = AdTimes(AdFormat3.Interstitial, deps)
    override val lootboxPicker: Random = Random.Default

    override fun applyReward(reward: KhanRewardEntry) {
        logger.debug("[KhanManager][applyReward] key=${reward.key}, amount=${reward.amount}")
    }

    override fun sendSkippedEvent(reason: AdLimitReason, place: String?) {
        analytics.logEvent("sk_khan_skipped", extra = place + ":" + reason.key)
    }

    override fun sendCompareEvent(interstitialCpm: Long, rewardedCpm: Long, interstitialTimes: List<AdTime>, rewardedTimes: List<AdTime>) {
        analytics.logEvent("sk_khan_compare", interstitialCpm, rewardedCpm, "${interstitialTimes.size}/${rewardedTimes.size}")
    }

    override fun sendUiShownEvent(type: KhanUiType, fromInterstitial: Boolean) {
        analytics.logEvent("sk_khan_ui_shown", if (fromInterstitial) 1L else 0L, extra = type.value)
    }
}

// --- offline ad purchase: the game is asked to sell the ad's reward while offline, and answers with finishOfflineAdPurchase ---
interface OfflineAdPurchaseManager

/** Who shows an [OfflinePopupDialog]. */
interface PopupOwner

/** How an [OfflinePopupDialog] ended, or ([PopupShownResult]) whether an offer's popup was shown. */
interface PopupResult
object PopupConfirmed : PopupResult
object PopupDismissed : PopupResult

/**
 * A rewarded show that finds no ad while the device is offline offers the reward for the remote config's
 * ads_settings.offline_ad_price ([OfflinePopupDialog]); once confirmed the game charges it ([callback]) and answers
 * with finishOfflineAdPurchase ([result]). Unpaid, the player is told the balance is short. The show's callback
 * gets whether the reward was paid.
 */
class OfflineAdPurchaseManagerImpl(private val deps: AppComponent2) : OfflineAdPurchaseManager, PopupOwner {
    @Volatile
    var result = CompletableDeferred<Boolean>()

    @Volatile
    var callback: ((String, Int) -> Unit)? = null

    fun offer(placement: String, rewardedCallback: SayKitRewardedClosedCallback?): PopupShownResult {
        val sell = callback
        val activity = deps.activityTracker.activityFlow.value
        val price = RemoteConfigStorage.config.ads_settings.offline_ad_price
        val online = deps.context.getSystemService(ConnectivityManager::class.java)?.activeNetwork != null
        if (sell == null || activity == null || price <= 0 || online) return PopupShownResult(false)
        deps.coroutineScopeLogic.launch(deps.dispatchers.mainDispatcher) {
            val buy = activity.getString(R.string.sk_offline_ad_buy_alert_text, price)
            val confirmed = OfflinePopupDialog(this@OfflineAdPurchaseManagerImpl, activity, buy,
                activity.getString(R.string.sk_offline_ad_buy_alert_confirm), true).show() == PopupConfirmed
            val paid = confirmed && CompletableDeferred<Boolean>().also { result = it; sell(placement, price) }.await()
            if (confirmed && !paid) {
                OfflinePopupDialog(this@OfflineAdPurchaseManagerImpl, activity, activity.getString(R.string.sk_offline_ad_insufficient_balance_alert_text),
                    activity.getString(R.string.sk_offline_ad_alert_general_ok), false).show()
            }
            rewardedCallback?.invoke(paid)
        }
        return PopupShownResult(true)
    }
}
