package pellevan.saykit.core

import com.weltevex.game.server.SayKitServers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import pellevan.saykit.SayKit
import pellevan.saykit.SayKitAdDisplayedData
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdBannerTest {
    @Test
    fun bannerIsPlacedReportsItsAdsAndSizeAndIsRemoved() = SayKitServers.start().use { servers -> runBlocking {
        val activity = Game.start(servers, """{"ads_settings":{${Game.AD_UNITS}}}""")
        val component = ServiceLocator.appComponent.value
        val manager = ServiceLocator.adManager.value as AdManagerImpl

        SayKit.showBanner()
        assertNull("ignored before MAX is initialized", (component.bannerAdView).adView)
        assertEquals(-1, SayKit.getBackgroundBannerSize())

        manager.onSdkInitialized(MaxCalls.config())
        SayKit.showBanner()
        val view = component.bannerAdView.adView!!
        assertSame(activity.findViewById<View>(android.R.id.content), view.parent)
        assertEquals((50 * activity.resources.displayMetrics.density).toInt(), SayKit.getBackgroundBannerSize())

        val banners = component.adBannerManager as AdBannerManagerImpl
        val events = mutableListOf<Any>()
        val scope = CoroutineScope(Dispatchers.Unconfined)
        listOf(SayKit.getBannerDisplayedFlow(), SayKit.getBannerFirstRenderFlow(), SayKit.getBannerRevenuePaidFlow(), SayKit.getBannerShownFlow())
            .forEach { flow -> scope.launch { flow.collect { events += it } } }
        banners.onAdLoaded(MaxCalls.ad("banner-unit", revenue = 0.02))
        banners.onAdRevenuePaid(MaxCalls.ad("banner-unit", revenue = 0.02))
        SayKit.hideBanner()
        scope.cancel()

        assertNull(view.parent)
        assertEquals(
            listOf("Unit", "SayKitAdDisplayedData", "SayKitAdRevenuePaidData", "SayKitAdShownData"),
            events.map { it::class.java.simpleName },
        )
        assertEquals(0.02, (events[1] as SayKitAdDisplayedData).revenue, 0.0)
        assertEquals("banner-unit", view.adUnitId)
    } }
}
