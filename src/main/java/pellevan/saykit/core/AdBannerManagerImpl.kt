package pellevan.saykit.core

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import kotlinx.coroutines.flow.MutableSharedFlow
import pellevan.saykit.SayKitAdDisplayedData
import pellevan.saykit.SayKitAdRevenuePaidData
import pellevan.saykit.SayKitAdShownData

/**
 * Shows and hides the banner ([BannerAdView]) and turns MAX's banner callbacks into SayKit's flows:
 * each loaded (refreshed) ad is displayed, the first one also rendered first, revenue is paid per ad,
 * and an ad is shown once it leaves the screen (replaced by the next one or hidden).
 */
class AdBannerManagerImpl(val dependencies: AppComponent2) : AdBannerManager, MaxAdViewAdListener, MaxAdRevenueListener {


    val displayedFlow = MutableSharedFlow<SayKitAdDisplayedData>(extraBufferCapacity = 16)
    val firstRenderFlow = MutableSharedFlow<Unit>(replay = 1)
    val revenuePaidFlow = MutableSharedFlow<SayKitAdRevenuePaidData>(extraBufferCapacity = 16)
    val shownFlow = MutableSharedFlow<SayKitAdShownData>(extraBufferCapacity = 16)

    var isShowing = false
    var currentAd: MaxAd? = null

    fun show() {
        (dependencies.logger as SayKitLogger).logDebug("[AdBannerManager][show]")
        isShowing = (dependencies.bannerAdView as BannerAdView).attach(this, this)
    }

    fun hide() {
        (dependencies.logger as SayKitLogger).logDebug("[AdBannerManager][hide]")
        isShowing = false
        (dependencies.bannerAdView as BannerAdView).detach()
        finishCurrent()
    }

    private fun finishCurrent() {
        val ad = currentAd ?: return
        currentAd = null
        shownFlow.tryEmit(SayKitAdShownData(java.time.Instant.now().toString(), ad.networkName, ad.creativeId))
    }

    override fun onAdLoaded(ad: MaxAd) {
        finishCurrent()
        if (!isShowing) return
        currentAd = ad
        if (firstRenderFlow.replayCache.isEmpty()) {
            firstRenderFlow.tryEmit(Unit)
        }
        displayedFlow.tryEmit(SayKitAdDisplayedData(ad.adUnitId, ad.revenue, ad.networkName, ad.creativeId))
    }

    override fun onAdRevenuePaid(ad: MaxAd) {
        revenuePaidFlow.tryEmit(SayKitAdRevenuePaidData(ad.adUnitId, ad.revenue, ad.networkPlacement))
    }

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        (dependencies.logger as SayKitLogger).logDebug("[AdBannerManager][onAdLoadFailed] ${error.code} ${error.message}")
    }

    override fun onAdDisplayed(ad: MaxAd) {}
    override fun onAdHidden(ad: MaxAd) {}
    override fun onAdClicked(ad: MaxAd) {}
    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {}
    override fun onAdExpanded(ad: MaxAd) {}
    override fun onAdCollapsed(ad: MaxAd) {}
}
