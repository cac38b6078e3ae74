package pellevan.saykit.core

import android.view.View
import com.weltevex.game.GameRunner
import com.weltevex.game.server.SayKitServers
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import pellevan.saykit.SayKit
import pellevan.shared.R
import pellevan.shared.activity.PelleVanCatalogueActivity
import pellevan.shared.core.CatalogueInitializer
import pellevan.shared.core.WebViewCallbacks

@RunWith(RobolectricTestRunner::class)
class SayCatalogueTest {
    @Test
    fun sayCatalogueShowsThePreloadedPageOnceAReloadLoadsItHandsItsShowToTheGameAndTracksItsEvents() = SayKitServers.start().use { servers ->
        val app = RuntimeEnvironment.getApplication()
        GameRunner.installProviders(app)
        Game.init()
        // SayKit's start preloads the page; the WebView engine reports its load failed
        ShadowLooper.idleMainLooper()
        val webView = CatalogueInitializer.webViewHolder!!.webView
        assertEquals(System.getProperty(ServerHosts.SETTING) + "/catalogue", shadowOf(webView).lastLoadedUrl)
        val engine = shadowOf(webView).webViewClient
        engine.onPageStarted(webView, webView.url, null)
        engine.onReceivedError(webView, -2, "net::ERR_NAME_NOT_RESOLVED", webView.url)
        engine.onPageFinished(webView, webView.url)

        val shown = CopyOnWriteArrayList<String>()
        SayKit.NonPublic.SayCatalogue.show("shop", "{\"level\":3}") { shown += it }
        Game.until { shadowOf(app).peekNextStartedActivity() != null }
        val intent = shadowOf(app).nextStartedActivity
        assertEquals("shop", intent.getStringExtra("key_placement"))
        val screen = Robolectric.buildActivity(PelleVanCatalogueActivity::class.java, intent).setup()
        val activity = screen.get()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.sg_error_container).visibility)
        assertEquals(listOf<String>(), shown)

        // a reload that loads shows the page and tells it and the game the placement
        activity.findViewById<View>(R.id.sg_reload_button).performClick()
        assertEquals(1, shadowOf(webView).reloadInvocations)
        engine.onPageStarted(webView, webView.url, null)
        engine.onPageFinished(webView, webView.url)
        ShadowLooper.idleMainLooper()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.sg_error_container).visibility)
        assertEquals(View.VISIBLE, webView.visibility)
        assertEquals("window.trackShow(\"shop\",\"{\\\"level\\\":3}\")", shadowOf(webView).lastEvaluatedJavascript)
        assertEquals(listOf("shop"), shown)

        // the page's bridge: another game's store page, then close
        val bridge = shadowOf(webView).getJavascriptInterface("Android") as WebViewCallbacks
        bridge.onOpenStore("market://details?id=com.weltevex.other")
        assertEquals("market://details?id=com.weltevex.other", shadowOf(app).nextStartedActivity.dataString)
        bridge.onClose()
        ShadowLooper.idleMainLooper()
        assertTrue(activity.isFinishing)
        // the page SayKit preloaded stays for the next show
        screen.destroy()
        assertSame(webView, CatalogueInitializer.webViewHolder?.webView)

        SayKit.NonPublic.SayCatalogue.trackOffer("banner")
        val events = Game.events(servers, "catalogue_open", "catalogue_store", "catalogue_close", "saycatalogue_offer")
            .associateBy { it["event"].asString }
        for (event in listOf("catalogue_open", "catalogue_store", "catalogue_close")) {
            assertEquals(event, "shop", events.getValue(event)["extra1"].asString)
        }
        assertEquals("banner", events.getValue("saycatalogue_offer")["extra1"].asString)
    }
}
