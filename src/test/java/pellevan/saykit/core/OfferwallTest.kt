package pellevan.saykit.core

import android.content.Intent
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
import pellevan.saykit.SayKit
import pellevan.saykit.feature.offerwall.OfferwallActivity

@RunWith(RobolectricTestRunner::class)
class OfferwallTest {
    @Test
    fun offerwallOpensItsPageTracksLoadingAndCloses() {
        val game = Game.launch()
        runBlocking { SayKit.showOfferwall("shop", true) }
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
    fun rewardsEarnedOnTheOfferwallReachTheGameOnce() {
        ServiceLocator.init(RuntimeEnvironment.getApplication())
        val servers = SayKitServers.start()
        try {
            val manager = ServiceLocator.offerwallManager.value as OfferwallManagerImpl
            val received = java.util.concurrent.CopyOnWriteArrayList<String>()
            SayKit.Callbacks.setOfferwallRewardReceivedCallback(pellevan.saykit.SayKitOfferwallRewardReceivedCallback { received += it })
            val component = manager.dependencies
            servers.routes(OfferRoutes::class.java)
                .complete(component.getAppKey().value, component.deviceInfo2.getIdfv(), """{"currency":"gems","amount":40}""")

            // the offerwall's way back into the game: the launcher activity hands its intent to SayKit
            repeat(2) { SayKit.handleActivityIntent(Intent(Intent.ACTION_VIEW, Uri.parse("weltevex://offerwall/back")), false) }
            Game.until { servers.requests.count { it.path == "/api/v1/rewards" } == 2 && received.isNotEmpty() }
            Thread.sleep(200)
            Game.awaitLogic()

            assertEquals(listOf("""{"currency":"gems","amount":40}"""), received)
        } finally {
            servers.close()
        }
    }
}
