package pellevan.saykit.core

import android.app.Dialog
import android.net.ConnectivityManager
import android.widget.TextView
import android.app.Activity
import android.content.Intent
import android.webkit.WebView
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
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
import org.robolectric.shadows.ShadowStatFs
import com.weltevex.game.saypromo.SayPromoAdServer
import com.weltevex.game.server.SayKitServers
import pellevan.saykit.R
import pellevan.saykit.SayKit
import pellevan.saykit.SayKitInterstitialClosedCallback
import pellevan.saykit.SayKitRewardedClosedCallback
import pellevan.saypromo.manager.SayPromoServer

/** Interstitial / rewarded as the game asks SayKit for them, the MAX units called as the SDK calls them. */
// own sandbox (own ServiceLocator): the ad graph's state stays out of the other tests
@RunWith(RobolectricTestRunner::class)
class FullscreenAdsTest {
    private lateinit var manager: AdManagerImpl
    private lateinit var fullscreen: AdFullscreenManagerImpl

    private lateinit var servers: SayKitServers

    @Before
    fun start() {
        ServiceLocator.init(RuntimeEnvironment.getApplication())
        servers = SayKitServers.start()
        Game.launch()
        RemoteConfigStorage.apply(CONFIG, received = false)
        manager = ServiceLocator.adManager.value as AdManagerImpl
        manager.onSdkInitialized(MaxCalls.config())
        fullscreen = manager.dependencies.adFullscreenManager as AdFullscreenManagerImpl
        // the graph outlives each test: the last show's time would hold the next show back (FULLSCREEN_SHOW_INTERVAL)
        fullscreen.interstitialShownAt = Duration.ZERO
        fullscreen.rewardedShownAt = Duration.ZERO
        ServiceLocator.promoAds.value.cooldown.startedAt = Duration.ZERO
    }

    @org.junit.After
    fun stop() {
        manager.ready.value = false
        servers.close()
        // this test's events stay out of the queue other tests read
        runBlocking {
            repeat(2) { kotlinx.coroutines.withContext(ServiceLocator.dispatcherProvider.value.logicDispatcher) {} }
            val storage = manager.dependencies.analyticsStorage
            storage.removeEvents(storage.read(emptyList(), 1000).map { it.id })
        }
    }

    private fun load(format: AdFormat3, unit: String, revenue: Double) {
        val loader = (if (format == AdFormat3.Interstitial) manager.dependencies.interstitialLoader else manager.dependencies.rewardedLoader) as FullscreenAdLoaderImpl
        // the load MAX's init started has run (MAX's own load throws before its SDK was started with a key, not done here)
        Game.awaitLogic()
        (loader.source(unit) as AdLoaderBaseB).onAdLoaded(MaxCalls.ad(unit, revenue = revenue))
    }

    private fun source(unit: String) = ((if (unit == INTER) manager.dependencies.interstitialLoader else manager.dependencies.rewardedLoader) as FullscreenAdLoaderImpl).source(unit) as AdLoaderBaseB

    private fun events(vararg names: String) = Game.eventNames(servers, *names)

    @Test
    fun promoInterstitialIsShownWhenMaxHasNoneLoaded() = SayPromoAdServer().use { promo ->
        SayPromoServer.baseUrl = promo.baseUrl()
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().filesDir, 1_000_000, 500_000, 500_000)
        Game.until { SayKit.isInterstitialAvailable("level_end") }
        var closed = false
        assertTrue(SayKit.showInterstitial("level_end", SayKitInterstitialClosedCallback { closed = true }))

        val game = shadowOf(ServiceLocator.activityTracker.value.activityFlow.value!!)
        var intent: Intent? = null
        Game.until { game.nextStartedActivity?.also { intent = it } != null }
        val screen = Robolectric.buildActivity(Class.forName(intent!!.component!!.className) as Class<Activity>, intent).setup().get()
        val bridge = shadowOf(screen.findViewById<WebView>(pellevan.saypromo.R.id.sp_web_player)).getJavascriptInterface("SayPromo")
        bridge.javaClass.getMethod("onClose").invoke(bridge)
        Game.until { closed }
        assertTrue(closed)
        assertEquals("saypromo", SayPromoAdServer.query(promo.requests("/v2/ad").first())["place_id"])
        assertTrue(events("interstitial_close").containsAll(listOf("interstitial_tag", "interstitial_imp", "interstitial_close")))
    }

    @Test
    fun availabilityFollowsLoaderAndPlacementRulesAndNothingLoadedFails() {
        var rewardedResult: Boolean? = null
        assertFalse(SayKit.showRewarded("chest", SayKitRewardedClosedCallback { rewardedResult = it }))
        assertFalse(SayKit.isRewardedAvailable("chest"))
        load(AdFormat3.Rewarded, REWARDED, 0.01)
        assertTrue(SayKit.isRewardedAvailable("chest"))

        load(AdFormat3.Interstitial, INTER, 0.01)
        assertTrue(SayKit.isInterstitialAvailable("level_end"))
        assertFalse("place switched off in ads_places", SayKit.isInterstitialAvailable("menu_off"))

        // a show the network can't display ends in the game's callback
        var closed = false
        assertTrue(SayKit.showInterstitial("level_end", SayKitInterstitialClosedCallback { closed = true }))
        source(INTER).onAdDisplayFailed(MaxCalls.ad(INTER), maxError())
        assertTrue(closed)
        assertEquals(null, rewardedResult)
        assertTrue(events("rewarded_not_loaded", "interstitial_show_error").containsAll(
            listOf("rewarded_not_loaded", "sk_ad_placement", "interstitial_tag", "interstitial_show_error"),
        ))
    }

    @Test
    fun smartInterstitialIsSkippedEarlyInTheSessionOnlyWhileConsentIsGranted() {
        load(AdFormat3.Interstitial, INTER, 0.01)
        assertTrue("no consent: no smart skip", SayKit.isInterstitialAvailable("level_start"))
        ConsentState.consentWasGranted = true // a granted consent, as the state file keeps it
        try {
            assertFalse(SayKit.isInterstitialAvailable("level_start"))
        } finally {
            ConsentState.consentWasGranted = null
        }
        assertTrue(events("ads_skip_smart").contains("ads_skip_smart"))
    }

    @Test
    fun loadedInterstitialIsShownAndReportsOnItsFlows() {
        load(AdFormat3.Interstitial, INTER, 0.02)
        val seen = CopyOnWriteArrayList<String>()
        val scope = CoroutineScope(Dispatchers.Unconfined)
        scope.launch { SayKit.getInterstitialDisplayedFlow().collect { seen += "displayed ${it.revenue}" } }
        scope.launch { SayKit.getInterstitialRevenuePaidFlow().collect { seen += "paid ${it.adUnitId}" } }
        scope.launch { SayKit.getInterstitialShownFlow().collect { seen += "shown ${it.networkName}" } }
        val closed = java.util.concurrent.CountDownLatch(1)

        assertTrue(SayKit.showInterstitial("level_end", SayKitInterstitialClosedCallback { closed.countDown() }))
        val ad = MaxCalls.ad(INTER, revenue = 0.02)
        source(INTER).onAdDisplayed(ad)
        (manager.dependencies.interstitialLoader as FullscreenAdLoaderImpl).revenueListener(ad)
        source(INTER).onAdHidden(ad)
        assertTrue(closed.await(5, java.util.concurrent.TimeUnit.SECONDS))
        scope.cancel()

        assertEquals(listOf("displayed 0.02", "paid $INTER", "shown AppLovin"), seen)
        assertTrue(events("interstitial_close").containsAll(listOf("interstitial_imp", "interstitial_paid", "interstitial_close")))
        assertFalse("the shown ad is gone", SayKit.isInterstitialAvailable("level_end"))
    }

    @Test
    fun rewardInsteadOfInterstitialIsOfferedByCpmAndGrantedByAction() {
        load(AdFormat3.Interstitial, INTER, 0.001)
        load(AdFormat3.Rewarded, REWARDED, 0.01)
        val ui = CopyOnWriteArrayList<String>()
        val granted = CopyOnWriteArrayList<String>()
        SayKit.Callbacks.setRewardInsteadInterstitialUiCallback(pellevan.saykit.SayKitRewardInsteadInterstitialUiCallback { place, json -> ui += "$place $json" })
        SayKit.Callbacks.setRewardInsteadInterstitialReceivedCallback(pellevan.saykit.SayKitRewardInsteadInterstitialCallback { place, reward -> granted += "$place $reward" })
        val rewarded = java.util.concurrent.CountDownLatch(1)

        assertTrue(SayKit.showRewardInsteadInterstitial("level_end", Duration.ZERO, false, null, SayKitRewardedClosedCallback { if (it) rewarded.countDown() }))
        assertEquals(listOf("""level_end {"type":"popup","id":4,"name":"level_end","fullscreen":false}"""), ui)
        SayKit.handleRewardInsteadInterstitialAction(KhanAction.ShowRewardedPremium.value)
        val ad = MaxCalls.ad(REWARDED, revenue = 0.01)
        source(REWARDED).onAdDisplayed(ad)
        source(REWARDED).onUserRewarded(ad, reward())
        source(REWARDED).onAdHidden(ad)

        assertTrue(rewarded.await(5, java.util.concurrent.TimeUnit.SECONDS))
        assertEquals(listOf("level_end coins"), granted)
        assertTrue(events("sk_khan_reward").containsAll(listOf("sk_khan_compare", "sk_khan_premium_click", "rewarded_imp", "sk_khan_reward")))
    }

    @Test
    fun rewardedWithNoAdWhileOfflineIsSoldThroughThePopupAndTheGamesAnswer() {
        RemoteConfigStorage.apply(CONFIG.replace("\"ads_settings\":{", "\"ads_settings\":{\"offline_ad_price\":30,"), received = false)
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)).setDefaultNetworkActive(false)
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
        val CONFIG = """{"runtime":{"disable_firebase_ad_impression":1},
            "ads_settings":{"interstitialBaseLoaders":["$INTER"],"rewardedBaseLoaders":["$REWARDED"],
              "enable_smart_interstitials":1,"smart_interstitial_delay":3600,"smart_interstitial_max_sessions":1000,
              "khan":{"placements":[{"id":4,"name":"level_end","initiallyTriggered":true,"entry":{"amount":5,"key":"coins"}}],"minCpmRatio":0.5}},
            "ads_places":[{"name":"menu_off","status":0},{"name":"level_end","status":1},{"name":"level_start","group":"smart"}],
            "ads_groups":[{"name":"smart","smart":1}]}"""
    }
}
