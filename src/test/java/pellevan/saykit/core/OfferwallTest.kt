package pellevan.saykit.core

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.weltevex.game.server.OfferRoutes
import com.weltevex.game.server.SayKitServers
import java.net.URL
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.runBlocking
import okio.ByteString.Companion.encodeUtf8
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pellevan.bridge.unity.SayKitBridgeActivity
import pellevan.saykit.SayKit
import pellevan.saykit.SayKitOfferwallRewardReceivedCallback
import pellevan.saykit.feature.offerwall.OfferwallActivity

@RunWith(RobolectricTestRunner::class)
class OfferwallTest {
    @Test
    fun offerwallOpensItsPageAndRewardsEarnedThereReachTheGameOnceBack() = SayKitServers.start().use { servers ->
        // the device's Android id: SayKit names the device by its MD5
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
        val game = Robolectric.buildActivity(SayKitBridgeActivity::class.java).setup()
        Game.init()
        val received = CopyOnWriteArrayList<String>()
        SayKit.Callbacks.setOfferwallRewardReceivedCallback(SayKitOfferwallRewardReceivedCallback { received += it })

        runBlocking { SayKit.showOfferwall("shop", true) }
        val offerwall = Robolectric.buildActivity(OfferwallActivity::class.java, shadowOf(game.get()).nextStartedActivity).setup().get()
        val page = URL(shadowOf(offerwall.webView).lastLoadedUrl)
        assertEquals("/offerwall?placement=shop&no_ads=true", page.file)
        assertTrue(page.readText().contains("""href="weltevex://offerwall/back""""))

        // an offer completed on the page for this device; its link back opens the game (twice): the reward comes once
        servers.routes(OfferRoutes::class.java).complete("weltevex_game", "a1b2c3d4e5f60718".encodeUtf8().md5().hex(), """{"currency":"gems","amount":40}""")
        repeat(2) { game.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("weltevex://offerwall/back")).addCategory(Intent.CATEGORY_BROWSABLE)) }
        Game.until { servers.requests.count { it.path == "/api/v1/rewards" } == 2 && received.isNotEmpty() }
        Thread.sleep(200)
        Game.awaitLogic()
        assertEquals(listOf("""{"currency":"gems","amount":40}"""), received)
    }
}
