package pellevan.saykit.core

import com.weltevex.game.GameRunner
import com.weltevex.game.server.SayKitServers
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import pellevan.saykit.SayKit
import pellevan.shared.activity.PelleVanCatalogueActivity
import pellevan.shared.core.CatalogueInitializer

@RunWith(RobolectricTestRunner::class)
class SayCatalogueTest {
    @Test
    fun sayCatalogueOpensWithThePlacementHandsItsShowToTheGameAndTracksOffers() = SayKitServers.start().use { servers ->
        val app = RuntimeEnvironment.getApplication()
        GameRunner.installProviders(app)
        Game.init()
        val shown = CopyOnWriteArrayList<String>()
        SayKit.NonPublic.SayCatalogue.show("shop", "{\"level\":3}") { shown += it }
        Game.until { shadowOf(app).peekNextStartedActivity() != null }
        val intent = shadowOf(app).nextStartedActivity
        assertEquals("shop", intent.getStringExtra("key_placement"))

        // the screen shows the page SayKit's start preloaded, once the WebView engine reports it loaded
        Robolectric.buildActivity(PelleVanCatalogueActivity::class.java, intent).setup()
        val webView = CatalogueInitializer.webViewHolder!!.webView
        assertEquals(System.getProperty(ServerHosts.SETTING) + "/catalogue", shadowOf(webView).lastLoadedUrl)
        shadowOf(webView).webViewClient.onPageFinished(webView, webView.url)
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("shop"), shown)

        SayKit.NonPublic.SayCatalogue.trackOffer("banner")
        val events = Game.events(servers, "catalogue_open", "saycatalogue_offer").associateBy { it["event"].asString }
        assertEquals("shop", events.getValue("catalogue_open")["extra1"].asString)
        assertEquals("banner", events.getValue("saycatalogue_offer")["extra1"].asString)
    }
}
