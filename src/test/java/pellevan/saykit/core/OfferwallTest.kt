package pellevan.saykit.core

import android.net.Uri
import com.weltevex.game.server.OfferRoutes
import com.weltevex.game.server.SayKitServers
import kotlinx.coroutines.runBlocking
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

    @Test
    fun rewardsEarnedOnTheOfferwallReachTheGameOnce() = runBlocking {
        ServiceLocator.init(RuntimeEnvironment.getApplication())
        val servers = SayKitServers.start()
        try {
            val manager = ServiceLocator.offerwallManager.value as OfferwallManagerImpl
            val received = mutableListOf<String>()
            manager.rewardReceivedCallback = pellevan.saykit.SayKitOfferwallRewardReceivedCallback { received += it }
            val component = manager.dependencies
            servers.routes(OfferRoutes::class.java)
                .complete(component.getAppKey().value, component.deviceInfo2.getIdfv(), """{"currency":"gems","amount":40}""")

            manager.handleDeepLink(Uri.parse("weltevex://offerwall/back"))
            manager.handleDeepLink(Uri.parse("weltevex://offerwall/back"))

            assertEquals(listOf("""{"currency":"gems","amount":40}"""), received)
        } finally {
            servers.close()
        }
    }
}
