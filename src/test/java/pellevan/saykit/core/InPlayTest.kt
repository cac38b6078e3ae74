package pellevan.saykit.core

import android.view.View
import android.widget.FrameLayout
import androidx.cardview.widget.CardView
import com.applovin.mediation.nativeAds.MaxNativeAdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.weltevex.game.server.SayKitServers
import pellevan.saykit.SayKit

@RunWith(RobolectricTestRunner::class)
class InPlayTest {
    @Test
    fun inPlayAdLoadedByMaxIsOfferedShownInTheRectangleAndHidden() = SayKitServers.start().use { servers ->
        val activity = Game.start(servers, """{"runtime":{"inplay_type":1},"ads_settings":{${Game.AD_UNITS}}}""")
        Game.reportMaxStart()
        val controller = (ServiceLocator.adManager.value as AdManagerImpl).dependencies.inPlayAdController as InPlayAdControllerImpl
        Game.until { controller.nativeLoaders.firstOrNull()?.let { MaxCalls.nativeListener(it) } != null }
        val listener = MaxCalls.nativeListener(controller.nativeLoaders.first())!!
        assertFalse(SayKit.isInPlayAvailable())

        val view = MaxNativeAdView(MaxNativeAdView.MEDIUM_TEMPLATE_1, activity)
        listener.onNativeAdLoaded(view, MaxCalls.ad("inplay-unit", revenue = 0.03))
        Game.until { SayKit.getBestLoadedInPlayAd().isNew }
        val best = SayKit.getBestLoadedInPlayAd()
        assertTrue(best.isNew)
        assertTrue(SayKit.isInPlayAvailable())
        assertEquals(0.03, best.revenue, 0.0)

        // Robolectric's screen: 320 x 470 dp at density 1; the minimum in-play side is 100dp.
        assertFalse(SayKit.showInPlay(160, 235, 120, 100))
        assertFalse(SayKit.showInPlay(40, 235, 100, 100))
        assertTrue(SayKit.showInPlay(160, 235, 100, 100))
        Game.until { view.parent != null }
        val card = view.parent as CardView
        assertSame(activity.findViewById<View>(android.R.id.content), card.parent)
        val params = card.layoutParams as FrameLayout.LayoutParams
        assertEquals(listOf(110, 185, 100, 100), listOf(params.leftMargin, params.topMargin, params.width, params.height))

        SayKit.hideInPlay()
        Game.until { card.parent == null }
        assertNull(view.parent)
    }
}
