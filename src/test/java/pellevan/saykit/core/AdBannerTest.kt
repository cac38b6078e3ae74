package pellevan.saykit.core

import com.weltevex.game.server.SayKitServers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import pellevan.saykit.SayKit
import pellevan.saykit.SayKitAdDisplayedData
import android.content.Intent
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import pellevan.saykit.R
import pellevan.saykit.feature.debug.DebugMenuActivity

/** The tests share one start (one process): the first, in name order, finds MAX not started yet. */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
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

    @Test
    fun noBannerWhilePremiumIsOnOrTheDebugMenuSwitchesItOff() = SayKitServers.start().use { servers -> runBlocking {
        val activity = Game.start(servers, """{"ads_settings":{${Game.AD_UNITS}}}""")
        Game.reportMaxStart()
        val component = ServiceLocator.appComponent.value
        fun shown() = component.bannerAdView.adView?.parent != null

        SayKit.enablePremium()
        SayKit.showBanner()
        assertFalse("premium", shown())
        SayKit.disablePremium()

        // the tester switches the banner off in the debug menu's Ads screen
        val menu = Robolectric.buildActivity(DebugMenuActivity::class.java, Intent(activity, DebugMenuActivity::class.java)).setup().get()
        row(menu, "Ads").performClick()
        fun bannerSwitch() = row(menu, "Banner enabled").findViewById<CompoundButton>(R.id.sk_debug_switch)!!.performClick().also { ShadowLooper.idleMainLooper() }
        bannerSwitch()
        SayKit.showBanner()
        assertFalse("switched off", shown())
        bannerSwitch()
        SayKit.showBanner()
        assertTrue(shown())
        SayKit.hideBanner()
    } }

    /** The row titled [title] on the debug menu's current screen, as its adapter binds it. */
    private fun row(menu: DebugMenuActivity, title: String): View {
        ShadowLooper.idleMainLooper()
        val screen = menu.supportFragmentManager.findFragmentById(R.id.sk_debug_container) as DebugFragmentBase
        val recycler = screen.requireView().findViewById<RecyclerView>(R.id.sk_debug_recycler)!!
        @Suppress("UNCHECKED_CAST")
        val adapter = recycler.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        return (0 until adapter.itemCount).map { i -> adapter.createViewHolder(recycler, adapter.getItemViewType(i)).also { adapter.bindViewHolder(it, i) }.itemView }
            .first { it.findViewById<TextView>(R.id.sk_debug_title)?.text?.startsWith(title) == true }
    }
}
