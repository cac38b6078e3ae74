package pellevan.saykit.core

import android.app.Dialog
import android.net.ConnectivityManager
import android.widget.TextView
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import com.weltevex.game.server.SayKitServers
import pellevan.bridge.unity.SayKitBridgeActivity
import pellevan.saykit.R
import pellevan.saykit.SayKit
import pellevan.saykit.SayKitInterstitialClosedCallback
import pellevan.saykit.SayKitRewardedClosedCallback
import pellevan.saykit.feature.offerwall.OfferwallActivity
import pellevan.saykit.feature.saylogin.ui.login.SayLoginDialog

/**
 * Interstitial / rewarded as the game asks SayKit for them after its start, the MAX units called as the SDK calls them.
 * The tests share one start (one process); a show comes at least the show interval (FULLSCREEN_SHOW_INTERVAL, 1 s of
 * the wall clock, no config value) after the last of its format, and the promo fallback is PromoFallbackTest's.
 */
@RunWith(RobolectricTestRunner::class)
class FullscreenAdsTest {
    private lateinit var servers: SayKitServers
    private lateinit var game: SayKitBridgeActivity
    private val manager get() = ServiceLocator.adManager.value as AdManagerImpl

    @Before
    fun start() {
        // the state file an earlier session left: the user granted consent
        File(RuntimeEnvironment.getApplication().filesDir, "saykit_state.json").writeText("""{"consent_was_granted":true}""")
        servers = SayKitServers.start()
        game = Game.start(servers, CONFIG)
        Game.reportMaxStart()
    }

    @After
    fun stop() = servers.close()

    /** MAX's load of [unit] ends (after the load SayKit asked of it once MAX started). */
    private fun load(unit: String, revenue: Double) {
        Game.awaitLogic()
        source(unit).onAdLoaded(MaxCalls.ad(unit, revenue = revenue))
    }

    private fun loader(unit: String) = (if (unit == INTER) manager.dependencies.interstitialLoader else manager.dependencies.rewardedLoader) as FullscreenAdLoaderImpl

    /** The listener SayKit gave MAX's ad of [unit]. */
    private fun source(unit: String) = loader(unit).source(unit) as AdLoaderBaseB

    private fun events(vararg names: String) = Game.eventNames(servers, *names)

    @Test
    fun loadedInterstitialIsShownAndReportsOnItsFlowsAndOneTheNetworkCannotShowEndsInTheCallback() {
        load(INTER, 0.02)
        assertTrue(SayKit.isInterstitialAvailable("level_end"))
        assertFalse("place switched off in ads_places", SayKit.isInterstitialAvailable("menu_off"))
        var failed = false
        assertTrue(SayKit.showInterstitial("level_end", SayKitInterstitialClosedCallback { failed = true }))
        source(INTER).onAdDisplayFailed(MaxCalls.ad(INTER), maxError())
        assertTrue(failed)

        load(INTER, 0.02)
        Thread.sleep(1100) // the show interval since the failed show
        val seen = CopyOnWriteArrayList<String>()
        val scope = CoroutineScope(Dispatchers.Unconfined)
        scope.launch { SayKit.getInterstitialDisplayedFlow().collect { seen += "displayed ${it.revenue}" } }
        scope.launch { SayKit.getInterstitialRevenuePaidFlow().collect { seen += "paid ${it.adUnitId}" } }
        scope.launch { SayKit.getInterstitialShownFlow().collect { seen += "shown ${it.networkName}" } }
        val closed = CountDownLatch(1)
        assertTrue(SayKit.showInterstitial("level_end", SayKitInterstitialClosedCallback { closed.countDown() }))
        val ad = MaxCalls.ad(INTER, revenue = 0.02)
        source(INTER).onAdDisplayed(ad)
        loader(INTER).revenueListener(ad)
        source(INTER).onAdHidden(ad)
        assertTrue(closed.await(5, TimeUnit.SECONDS))
        scope.cancel()

        assertEquals(listOf("displayed 0.02", "paid $INTER", "shown AppLovin"), seen)
        val shown = listOf("sk_ad_placement", "interstitial_show_error", "interstitial_imp", "interstitial_paid", "interstitial_close")
        assertTrue(events(*shown.toTypedArray()).containsAll(shown))
        assertFalse("the shown ad is gone", SayKit.isInterstitialAvailable("level_end"))
    }

    @Test
    fun smartInterstitialIsSkippedEarlyInTheSessionOnlyWhileConsentIsGranted() {
        load(INTER, 0.01)
        assertFalse(SayKit.isInterstitialAvailable("level_start"))
        assertTrue(events("ads_skip_smart").contains("ads_skip_smart"))
        SayKit.revokeGdprConsent()
        Game.awaitLogic()
        assertTrue("no consent: no smart skip", SayKit.isInterstitialAvailable("level_start"))
    }

    @Test
    fun noInterstitialWhileThePlayerIsLoggingInThroughSayLogin() {
        load(INTER, 0.01)
        SayKit.SayLogin.logIn()
        Game.until { ShadowDialog.getLatestDialog() is SayLoginDialog }
        assertFalse("the login dialog is open", SayKit.isInterstitialAvailable("level_end"))
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.sk_close_button).performClick()
        Game.until { SayKit.isInterstitialAvailable("level_end") }
        assertTrue(SayKit.isInterstitialAvailable("level_end"))
    }

    @Test
    fun noInterstitialStartsOverTheOfferwall() {
        load(INTER, 0.01)
        runBlocking { SayKit.showOfferwall("shop") }
        val offerwall = Robolectric.buildActivity(OfferwallActivity::class.java, shadowOf(game).nextStartedActivity).setup()
        assertFalse(SayKit.showInterstitial("level_end"))
        Game.until { Game.events(servers, "sk_exception").any { it["extra1"]?.asString == "Offerwall is showing" } }
        assertTrue(Game.events(servers, "sk_exception").any { it["extra1"]?.asString == "Offerwall is showing" })
        offerwall.pause().stop().destroy()
    }

    @Test
    fun aLevelWithNoInterstitialAfterAnAdWasShownIsReportedLost() {
        load(INTER, 0.02)
        Thread.sleep(1100) // the show interval since another test's show
        val closed = CountDownLatch(1)
        assertTrue(SayKit.showInterstitial("level_end", SayKitInterstitialClosedCallback { closed.countDown() }))
        val ad = MaxCalls.ad(INTER, revenue = 0.02)
        source(INTER).onAdDisplayed(ad)
        source(INTER).onAdHidden(ad)
        assertTrue(closed.await(5, TimeUnit.SECONDS))

        SayKit.trackLevelStarted(1) // the level before had its interstitial
        Thread.sleep(1100) // a level as long as runtime.interstitial_lost_interval, no interstitial in it
        SayKit.trackLevelStarted(2)
        val lost = Game.events(servers, "interstitial_lost").filter { it["event"].asString == "interstitial_lost" }
        assertEquals(1, lost.size)
        assertEquals(1, lost[0]["param2"].asInt)
        assertTrue("seconds since the ad", lost[0]["param1"].asInt >= 1)
    }

    @Test
    fun rewardInsteadOfInterstitialIsOfferedByCpmAndGrantedByAction() {
        load(INTER, 0.001)
        load(REWARDED, 0.01)
        assertTrue(SayKit.isRewardedAvailable("chest"))
        val ui = CopyOnWriteArrayList<String>()
        val granted = CopyOnWriteArrayList<String>()
        SayKit.Callbacks.setRewardInsteadInterstitialUiCallback(pellevan.saykit.SayKitRewardInsteadInterstitialUiCallback { place, json -> ui += "$place $json" })
        SayKit.Callbacks.setRewardInsteadInterstitialReceivedCallback(pellevan.saykit.SayKitRewardInsteadInterstitialCallback { place, reward -> granted += "$place $reward" })
        val rewarded = CountDownLatch(1)

        assertTrue(SayKit.showRewardInsteadInterstitial("level_end", Duration.ZERO, false, null, SayKitRewardedClosedCallback { if (it) rewarded.countDown() }))
        assertEquals(listOf("""level_end {"type":"popup","id":4,"name":"level_end","fullscreen":false}"""), ui)
        SayKit.handleRewardInsteadInterstitialAction(KhanAction.ShowRewardedPremium.value)
        val ad = MaxCalls.ad(REWARDED, revenue = 0.01)
        source(REWARDED).onAdDisplayed(ad)
        source(REWARDED).onUserRewarded(ad, reward())
        source(REWARDED).onAdHidden(ad)

        assertTrue(rewarded.await(5, TimeUnit.SECONDS))
        assertEquals(listOf("level_end coins"), granted)
        val khan = listOf("sk_khan_compare", "sk_khan_premium_click", "rewarded_imp", "sk_khan_reward")
        assertTrue(events(*khan.toTypedArray()).containsAll(khan))
    }

    @Test
    fun rewardedWithNoAdIsNotShownOnlineAndSoldThroughThePopupOffline() {
        assertFalse(SayKit.isRewardedAvailable("chest"))
        assertFalse(SayKit.showRewarded("chest", SayKitRewardedClosedCallback { }))
        assertTrue(events("rewarded_not_loaded").contains("rewarded_not_loaded"))

        // the device SayKit runs on loses its network
        val network = shadowOf(ServiceLocator.application.value.getSystemService(ConnectivityManager::class.java))
        network.setDefaultNetworkActive(false)
        val sold = CopyOnWriteArrayList<String>()
        SayKit.Callbacks.setOfflineAdPurchaseCallback { place, amount -> sold += "$place $amount"; SayKit.finishOfflineAdPurchase(sold.size == 1) }
        var rewarded: Boolean? = null
        fun popup(after: Dialog?): Dialog {
            Game.until { ShadowDialog.getLatestDialog().let { it != after && it?.isShowing == true } }
            return ShadowDialog.getLatestDialog()
        }
        fun confirm(popup: Dialog) = popup.findViewById<TextView>(R.id.sk_offline_popup_confirm).performClick()

        assertTrue(SayKit.showRewarded("chest", SayKitRewardedClosedCallback { rewarded = it }))
        val first = popup(null)
        confirm(first)
        Game.until { rewarded != null }
        assertEquals(true, rewarded)

        rewarded = null // the game can't charge the second time: the balance popup, whose OK ends the show unpaid
        assertTrue(SayKit.showRewarded("chest", SayKitRewardedClosedCallback { rewarded = it }))
        val second = popup(first)
        confirm(second)
        val balance = popup(second)
        assertEquals("Not enough balance for the reward.", balance.findViewById<TextView>(R.id.sk_offline_popup_message).text)
        assertEquals(null, rewarded)
        confirm(balance)
        Game.until { rewarded != null }
        network.setDefaultNetworkActive(true)
        assertEquals(false, rewarded)
        assertEquals(listOf("chest 30", "chest 30"), sold)
    }

    private fun reward(): com.applovin.mediation.MaxReward = java.lang.reflect.Proxy.newProxyInstance(
        javaClass.classLoader, arrayOf(com.applovin.mediation.MaxReward::class.java),
    ) { _, m, _ -> if (m.name == "getAmount") 1 else "coins" } as com.applovin.mediation.MaxReward

    private fun maxError(): com.applovin.mediation.MaxError = java.lang.reflect.Proxy.newProxyInstance(
        javaClass.classLoader, arrayOf(com.applovin.mediation.MaxError::class.java),
    ) { _, m, _ -> if (m.name == "getCode") -23 else if (m.name == "getMessage") "not ready" else null } as com.applovin.mediation.MaxError

    companion object {
        const val INTER = "inter-unit"
        const val REWARDED = "rewarded-unit"
        val CONFIG = """{"runtime":{"disable_firebase_ad_impression":1,"interstitial_lost_interval":1},
            "ads_settings":{${Game.AD_UNITS},"offline_ad_price":30,
              "enable_smart_interstitials":1,"smart_interstitial_delay":3600,"smart_interstitial_max_sessions":1000,
              "khan":{"placements":[{"id":4,"name":"level_end","initiallyTriggered":true,"entry":{"amount":5,"key":"coins"}}],"minCpmRatio":0.5}},
            "ads_places":[{"name":"menu_off","status":0},{"name":"level_end","status":1},{"name":"level_start","group":"smart"}],
            "ads_groups":[{"name":"smart","smart":1},{"name":"default"}]}"""
    }
}
