package pellevan.saykit.core

import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Starts AppLovin MAX (the SDK calls [onSdkInitialized] when done) and hands SayKit's ad calls to the
 * format managers once it is ready; before that the calls are ignored ([checkReady]).
 */
class AdManagerImpl(val dependencies: AppComponent2) : AdManager, AppLovinSdk.SdkInitializationListener {


    val ready = MutableStateFlow(false)

    fun start(sdkKey: String) {
        val config = AppLovinSdkInitializationConfiguration.builder(sdkKey, dependencies.context)
            .setMediationProvider("max")
            .build()
        AppLovinSdk.getInstance(dependencies.context).initialize(config, this)
    }

    override fun onSdkInitialized(configuration: AppLovinSdkConfiguration) {
        (dependencies.logger as SayKitLogger).logDebug("[AdManager][onSdkInitialized] country=" + configuration.countryCode)
        ready.value = true
        dependencies.coroutineScopeLogic.launch { (dependencies.adInPlayManager as AdInPlayManagerImpl).start() }
        // the first interstitial and rewarded loads; each later one follows a load, show or failure
        (dependencies.adFullscreenManager as AdManagerFullscreen).run {
            fetchInterstitial(resetTimer = true, originDefault = true, liveFetchIds = null)
            fetchRewarded(resetTimer = true, originDefault = true, liveFetchIds = null)
        }
    }

    fun checkReady(method: String): Boolean {
        if (!ready.value) {
            (dependencies.logger as SayKitLogger).logDebug("[AdManager][$method] Ignored: ads are not initialized yet")
        }
        return ready.value
    }

    suspend fun awaitReady() {
        ready.first { it }
    }

    override fun showBanner() {
        if (!dependencies.debugMenu.adsFlags.value.isBannerEnabled) {
            (dependencies.logger as SayKitLogger).log("[AdManager][showBanner] Ignored: banner disabled in debug menu")
            return
        }
        val removeAds = dependencies.removeAds as RemoveAdsImpl
        if (dependencies.premiumState.isPremium.value || removeAds.state.value || removeAds.removeBannerActive.value == true) {
            return
        }
        if (checkReady("showBanner")) {
            (dependencies.adBannerManager as AdBannerManagerImpl).show()
        }
    }

    override fun hideBanner() {
        if (checkReady("hideBanner")) {
            (dependencies.adBannerManager as AdBannerManagerImpl).hide()
        }
    }

    override fun showMediationDebugger() {
        AppLovinSdk.getInstance(dependencies.context).showMediationDebugger()
    }

    // --- fullscreen ---
    fun showInterstitial(place: String?, countdown: kotlin.time.Duration, callback: pellevan.saykit.SayKitInterstitialClosedCallback?): Boolean {
        if (!checkReady("showInterstitial")) return false
        return (dependencies.adFullscreenManager as AdManagerFullscreen).showInterstitial(place, countdown, false, callback)
    }

    override fun trackInterstitialOffer(place: String?, extra: String?) {
        if (!checkReady("trackInterstitialOffer")) return
        val available = (dependencies.adFullscreenManager as AdManagerFullscreen).isInterstitialAvailable(place, kotlin.time.Duration.ZERO)
        dependencies.eventTracker.track("interstitial_offer", value = if (available) 1L else 0L, extra = place, extra2 = extra)
    }

    override fun trackRewardedOffer(place: String?, extra: String?, throttle: Boolean) {
        if (!checkReady("trackRewardedOffer")) return
        (dependencies.adFullscreenManager as AdManagerFullscreen).trackRewardedOffer(place ?: "ad_rewarded_null", extra, throttle)
    }
}
