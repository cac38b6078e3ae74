package pellevan.shared

import android.app.Application
import android.view.View
import android.webkit.WebView
import com.weltevex.game.server.SayKitServers
import java.net.HttpURLConnection
import java.net.URL
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import pellevan.shared.activity.PelleVanCatalogueActivity
import pellevan.shared.core.CatalogueInitializer
import pellevan.shared.core.WebViewCallbacks
import pellevan.shared.platform.CatalogueManager

@RunWith(RobolectricTestRunner::class)
class CatalogueScreenTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val servers = SayKitServers.start()
    private val events = mutableListOf<String>()

    init {
        CatalogueManager.setEventCallback(object : CatalogueManager.EventCallback {
            override fun invoke(event: String, placement: String) { events += "$event:$placement" }
        })
        CatalogueManager.setShownCallback(object : CatalogueManager.ShownCallback {
            override fun invoke(placement: String) { events += "shown:$placement" }
        })
    }

    @After
    fun tearDown() {
        servers.close()
        CatalogueInitializer.webViewHolder = null
    }

    // the page's address on the catalogue server stand-in
    private fun url(path: String) = System.getProperty("saykit.server") + path

    private fun preloadedWebView(url: String): WebView {
        CatalogueManager.init(app, url, disableCache = false)
        ShadowLooper.idleMainLooper()
        val webView = CatalogueInitializer.webViewHolder!!.webView
        assertEquals(url, shadowOf(webView).lastLoadedUrl)
        return webView
    }

    // What the WebView engine does with a load: fetch the page, report it loaded or failed
    private fun loadPage(webView: WebView) {
        val url = shadowOf(webView).lastLoadedUrl
        val code = (URL(url).openConnection() as HttpURLConnection).run { responseCode.also { disconnect() } }
        val client = shadowOf(webView).webViewClient
        client.onPageStarted(webView, url, null)
        if (code != 200) {
            client.onReceivedError(webView, -1, "HTTP $code", url)
        }
        client.onPageFinished(webView, url)
        ShadowLooper.idleMainLooper()
    }

    private fun openScreen(): PelleVanCatalogueActivity {
        CatalogueManager.show(app, "main_menu", "{\"level\":3}")
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(PelleVanCatalogueActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(PelleVanCatalogueActivity::class.java, intent).setup().get()
    }

    @Test
    fun showsPreloadedPageThenClosesFromThePageWithEvents() {
        val webView = preloadedWebView(url("/catalogue"))
        val activity = openScreen()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.sg_progress).visibility)
        assertEquals(View.GONE, webView.visibility)

        loadPage(webView)
        assertEquals(View.VISIBLE, webView.visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.sg_close_button).visibility)
        assertEquals("window.trackShow(\"main_menu\",\"{\\\"level\\\":3}\")", shadowOf(webView).lastEvaluatedJavascript)

        val bridge = shadowOf(webView).getJavascriptInterface("Android") as WebViewCallbacks
        bridge.onOpenStore("market://details?id=com.weltevex.other")
        assertEquals("market://details?id=com.weltevex.other", shadowOf(app).nextStartedActivity.dataString)
        bridge.onClose()
        ShadowLooper.idleMainLooper()
        assertTrue(activity.isFinishing)
        assertEquals(
            listOf("catalogue_open:main_menu", "shown:main_menu", "catalogue_store:main_menu", "catalogue_close:main_menu"),
            events,
        )
    }

    @Test
    fun failedPageShowsErrorUntilReloadSucceeds() {
        val webView = preloadedWebView(url("/missing"))
        loadPage(webView)
        val activity = openScreen()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.sg_error_container).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.sg_close_button).visibility)

        activity.findViewById<View>(R.id.sg_reload_button).performClick()
        assertEquals(1, shadowOf(webView).reloadInvocations)
        // this time the page loads: the engine reports start and finish
        shadowOf(webView).webViewClient.run { onPageStarted(webView, webView.url, null); onPageFinished(webView, webView.url) }
        ShadowLooper.idleMainLooper()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.sg_error_container).visibility)
        assertEquals(View.VISIBLE, webView.visibility)
    }

    @Test(expected = IllegalArgumentException::class)
    fun blankUrlIsRefused() {
        CatalogueManager.init(app, "  ", disableCache = false)
    }
}
