package pellevan.saykit.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import pellevan.saykit.SayKitAdDisplayedData
import android.view.View
import pellevan.bridge.unity.SayKitBridgeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AdBannerTest {
    @Test
    fun bannerIsPlacedReportsItsAdsAndSizeAndIsRemoved() {
        ServiceLocator.init(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(SayKitBridgeActivity::class.java).setup().get()
        (ServiceLocator.activityTracker.value as ActivityTrackerImpl).attach(activity)
        val component = ServiceLocator.appComponent.value
        component.bannerAdUnitId = "banner-unit"
        val manager = ServiceLocator.adManager.value as AdManagerImpl

        manager.showBanner()
        assertNull("ignored before MAX is initialized", (component.bannerAdView).adView)

        manager.onSdkInitialized(MaxCalls.config())
        manager.showBanner()
        val view = component.bannerAdView.adView!!
        assertSame(activity.findViewById<View>(android.R.id.content), view.parent)
        assertEquals((50 * activity.resources.displayMetrics.density).toInt(), component.bannerAdView.heightPx())

        val banners = component.adBannerManager as AdBannerManagerImpl
        val events = mutableListOf<Any>()
        val scope = CoroutineScope(Dispatchers.Unconfined)
        listOf(banners.displayedFlow, banners.firstRenderFlow, banners.revenuePaidFlow, banners.shownFlow)
            .forEach { flow -> scope.launch { flow.collect { events += it } } }
        banners.onAdLoaded(MaxCalls.ad("banner-unit", revenue = 0.02))
        banners.onAdRevenuePaid(MaxCalls.ad("banner-unit", revenue = 0.02))
        manager.hideBanner()
        scope.cancel()

        assertNull(view.parent)
        assertEquals(
            listOf("Unit", "SayKitAdDisplayedData", "SayKitAdRevenuePaidData", "SayKitAdShownData"),
            events.map { it::class.java.simpleName },
        )
        assertEquals(0.02, (events[1] as SayKitAdDisplayedData).revenue, 0.0)
    }
}
