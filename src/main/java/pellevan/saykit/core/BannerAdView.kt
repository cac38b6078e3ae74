package pellevan.saykit.core

import android.app.Activity
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinSdkUtils

/** The MAX banner placed at the bottom of the game's activity. */
class BannerAdView(val dependencies: AppComponent2) {


    var adView: MaxAdView? = null

    /** Height of the banner on this device: 50dp on phones, 90dp on tablets. */
    fun heightPx(): Int {
        val context = dependencies.activityTracker.activityFlow.value ?: return 0
        return AppLovinSdkUtils.dpToPx(context, if (AppLovinSdkUtils.isTablet(context)) 90 else 50)
    }

    fun attach(listener: MaxAdViewAdListener, revenueListener: com.applovin.mediation.MaxAdRevenueListener): Boolean {
        val activity: Activity = dependencies.activityTracker.activityFlow.value ?: return false
        val unitId = dependencies.bannerAdUnitId ?: return false
        adView?.takeIf { it.context !== activity }?.let {
            detach()
            it.destroy()
            adView = null
        }
        val view = adView ?: MaxAdView(unitId, activity).also {
            it.setListener(listener)
            it.setRevenueListener(revenueListener)
            adView = it
        }
        if (view.parent == null) {
            val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPx(), Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
            activity.addContentView(view, params)
            view.loadAd()
            view.startAutoRefresh()
        }
        return true
    }

    fun detach() {
        val view = adView ?: return
        view.stopAutoRefresh()
        (view.parent as? ViewGroup)?.removeView(view)
    }
}
