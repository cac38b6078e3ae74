package pellevan.saykit.core

import android.app.Activity
import android.content.Intent
import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import com.weltevex.game.saypromo.SayPromoAdServer
import com.weltevex.game.server.SayKitServers
import pellevan.saykit.SayKit
import pellevan.saykit.SayKitInterstitialClosedCallback
import pellevan.saypromo.manager.SayPromoServer

/** SayPromo's interstitial when MAX has none loaded; a process of its own, as a fullscreen show holds it back for PROMO_COOLDOWN. */
@RunWith(RobolectricTestRunner::class)
class PromoFallbackTest {
    @Test
    fun promoInterstitialIsShownWhenMaxHasNoneLoaded() = SayKitServers.start().use { servers -> SayPromoAdServer().use { promo ->
        SayPromoServer.baseUrl = promo.baseUrl()
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().filesDir, 1_000_000, 500_000, 500_000)
        val game = shadowOf(Game.start(servers, FullscreenAdsTest.CONFIG))
        Game.reportMaxStart()
        Game.until { SayKit.isInterstitialAvailable("level_end") }
        var closed = false
        assertTrue(SayKit.showInterstitial("level_end", SayKitInterstitialClosedCallback { closed = true }))

        var intent: Intent? = null
        Game.until { game.nextStartedActivity?.also { intent = it } != null }
        @Suppress("UNCHECKED_CAST")
        val screen = Robolectric.buildActivity(Class.forName(intent!!.component!!.className) as Class<Activity>, intent).setup().get()
        val bridge = shadowOf(screen.findViewById<WebView>(pellevan.saypromo.R.id.sp_web_player)).getJavascriptInterface("SayPromo")
        bridge.javaClass.getMethod("onClose").invoke(bridge)
        Game.until { closed }
        assertTrue(closed)
        assertEquals("saypromo", SayPromoAdServer.query(promo.requests("/v2/ad").first())["place_id"])
        assertTrue(Game.eventNames(servers, "interstitial_close").containsAll(listOf("interstitial_tag", "interstitial_imp", "interstitial_close")))
    } }
}
