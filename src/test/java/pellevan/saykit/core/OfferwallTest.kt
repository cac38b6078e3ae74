package pellevan.saykit.core

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pellevan.bridge.unity.SayKitBridgeActivity
import pellevan.saykit.feature.offerwall.OfferwallActivity

@RunWith(RobolectricTestRunner::class)
class OfferwallTest {
    @Test
    fun offerwallOpensItsPageTracksLoadingAndCloses() {
        ServiceLocator.init(RuntimeEnvironment.getApplication())
        val game = Robolectric.buildActivity(SayKitBridgeActivity::class.java).setup().get()
        (ServiceLocator.activityTracker.value as ActivityTrackerImpl).attach(game)

        ServiceLocator.offerwallManager.value.show("shop", true)
        val intent = shadowOf(game).nextStartedActivity
        val offerwall = Robolectric.buildActivity(OfferwallActivity::class.java, intent).setup().get()
        assertEquals("https://offer.example/offerwall?placement=shop&no_ads=true", shadowOf(offerwall.webView).lastLoadedUrl)

        val model = OfferwallActivity.getViewModel(offerwall)
        assertTrue(model.state.value is LoadingState)
        shadowOf(offerwall.webView).webViewClient.onPageFinished(offerwall.webView, null)
        assertTrue(model.state.value is LoadedState)

        model.close()
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        assertTrue(offerwall.isFinishing)
    }
}
