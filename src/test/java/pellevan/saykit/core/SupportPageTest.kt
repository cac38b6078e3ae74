package pellevan.saykit.core

import android.content.pm.ShortcutManager
import android.net.Uri
import com.weltevex.game.server.SayKitServers
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import pellevan.bridge.unity.SayKitBridgeActivity
import pellevan.saykit.R
import pellevan.saykit.SayKit
import pellevan.saykit.SayKitSupportCallback
import pellevan.saykit.feature.support_page.SupportPageActivity

@RunWith(RobolectricTestRunner::class)
class SupportPageTest {
    @Test
    fun supportPageOpensOnTheServersSessionAndItsMessagesReachTheGame() = SayKitServers.start().use { servers ->
        val game = Game.launch()
        val messages = CopyOnWriteArrayList<String>()
        SayKit.supportPageOpenedCallback = SayKitSupportCallback { messages += it }
        SayKit.setPlayerId("player-7")
        val requestId = SayKit.openSupportPage("vip")
        Game.until { shadowOf(game).peekNextStartedActivity() != null }

        val support = Robolectric.buildActivity(SupportPageActivity::class.java, shadowOf(game).nextStartedActivity).setup().get()
        val webView = shadowOf(support.binding.webView)
        repeat(100) { if (webView.lastLoadedUrl == null) { ShadowLooper.idleMainLooper(); Thread.sleep(50) } }
        val url = Uri.parse(webView.lastLoadedUrl)
        assertEquals("support.example/gamesupport", url.host + url.path)
        val tokenRequest = servers.requests.single { it.path == "/gamesupport/token" }
        assertTrue(tokenRequest.body.contains(requestId) && tokenRequest.body.contains("vip") && tokenRequest.body.contains("\"player_id\":\"player-7\""))
        assertTrue(webView.getJavascriptInterface("SayKitSupport") === support)

        support.postMessage("""{"event":"ticket_sent"}""")
        assertEquals("""{"event":"ticket_sent","request_id":"$requestId"}""", messages.single())
    }

    @Test
    fun startPublishesTheSupportShortcutWhichOpensTheSupportPage() = SayKitServers.start().use { servers ->
        Game.start(servers)
        val app = ServiceLocator.application.value
        val shortcut = app.getSystemService(ShortcutManager::class.java)!!.dynamicShortcuts.single()
        assertEquals("Support", shortcut.shortLabel)
        assertEquals(R.drawable.sk_shortcut_support, shortcut.icon!!.resId)

        // the player picks it on the launcher: Android starts the game's launcher activity with its intent
        val game = Robolectric.buildActivity(SayKitBridgeActivity::class.java, shortcut.intent).setup().get()
        Game.until { shadowOf(game).peekNextStartedActivity() != null }
        assertEquals(SupportPageActivity::class.java.name, shadowOf(game).nextStartedActivity.component!!.className)
    }
}
