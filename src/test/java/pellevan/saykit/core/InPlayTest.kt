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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import pellevan.bridge.unity.SayKitBridgeActivity
import pellevan.saykit.SayKit

// Own sandbox (GraphicsMode): the in-play manager decides once per graph whether in-play ads run.
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@RunWith(RobolectricTestRunner::class)
class InPlayTest {
    @Test
    fun inPlayAdLoadedByMaxIsOfferedShownInTheRectangleAndHidden() {
        ServiceLocator.init(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(SayKitBridgeActivity::class.java).setup().get()
        (ServiceLocator.activityTracker.value as ActivityTrackerImpl).attach(activity)
        RemoteConfigStorage.apply("""{"runtime":{"inplay_type":1},"ads_settings":{"inplay_id":"inplay-unit"}}""", received = false)
        val manager = ServiceLocator.adManager.value as AdManagerImpl
        val controller = manager.dependencies.inPlayAdController as InPlayAdControllerImpl
        manager.start("inplay-test-sdk-key")
        manager.onSdkInitialized(MaxCalls.config())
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
        RemoteConfigStorage.apply("{}", received = false)
    }
}
