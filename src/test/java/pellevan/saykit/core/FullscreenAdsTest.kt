package pellevan.saykit.core

import com.google.gson.JsonParser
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
import pellevan.bridge.unity.SayKitBridgeActivity
import pellevan.saykit.SayKitInterstitialClosedCallback
import pellevan.saykit.SayKitRewardedClosedCallback

/** Interstitial / rewarded through AdManagerImpl → AdManagerFullscreen, the MAX units called as the SDK calls them. */
// own sandbox (own ServiceLocator): the ad graph's state stays out of the other tests
@RunWith(RobolectricTestRunner::class)
class FullscreenAdsTest {
    private lateinit var manager: AdManagerImpl
    private lateinit var fullscreen: AdFullscreenManagerImpl

    private val sent = CopyOnWriteArrayList<String>()
    private lateinit var server: com.sun.net.httpserver.HttpServer

    @Before
    fun start() {
        ServiceLocator.init(RuntimeEnvironment.getApplication())
        server = com.sun.net.httpserver.HttpServer.create(java.net.InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/v1/events") { exchange ->
            JsonParser.parseString(exchange.requestBody.readBytes().decodeToString()).asJsonArray
                .forEach { sent += it.asJsonObject.get("event").asString }
            exchange.sendResponseHeaders(200, -1)
            exchange.close()
        }
        server.start()
        ServiceLocator.eventsServerUrl = "http://127.0.0.1:${server.address.port}/v1/events"
        val activity = Robolectric.buildActivity(SayKitBridgeActivity::class.java).setup().get()
        (ServiceLocator.activityTracker.value as ActivityTrackerImpl).attach(activity)
        RemoteConfigStorage.apply(CONFIG, received = false)
        manager = ServiceLocator.adManager.value as AdManagerImpl
        manager.onSdkInitialized(MaxCalls.config())
        fullscreen = manager.dependencies.adFullscreenManager as AdFullscreenManagerImpl
        // the graph outlives each test: the last show's time would hold the next show back (FULLSCREEN_SHOW_INTERVAL)
        fullscreen.interstitialShownAt = Duration.ZERO
        fullscreen.rewardedShownAt = Duration.ZERO
    }

    @org.junit.After
    fun stop() {
        manager.ready.value = false
        server.stop(0)
        // this test's events stay out of the queue other tests read
        runBlocking {
            repeat(2) { kotlinx.coroutines.withContext(ServiceLocator.dispatcherProvider.value.logicDispatcher) {} }
            val storage = manager.dependencies.analyticsStorage
            storage.removeEvents(storage.read(emptyList(), 1000).map { it.id })
        }
    }

    private fun load(format: AdFormat3, unit: String, revenue: Double) {
        val loader = (if (format == AdFormat3.Interstitial) manager.dependencies.interstitialLoader else manager.dependencies.rewardedLoader) as FullscreenAdLoaderImpl
        loader.updateWaterfall(fullscreen.dependencies.waterfallConfig.current().let { if (format == AdFormat3.Interstitial) it.interstitial else it.rewarded })
        // MAX's load throws before its SDK was started with a key (not done here: it would call AppLovin's servers)
        runCatching { loader.fetch(null, 1) }
        (loader.source(unit) as AdLoaderBaseB).onAdLoaded(MaxCalls.ad(unit, revenue = revenue))
    }

    private fun source(unit: String) = ((if (unit == INTER) manager.dependencies.interstitialLoader else manager.dependencies.rewardedLoader) as FullscreenAdLoaderImpl).source(unit) as AdLoaderBaseB

    private fun events(vararg names: String): List<String> {
        val deadline = System.currentTimeMillis() + 5000
        while (true) {
            val queued = sent + runBlocking { manager.dependencies.analyticsStorage.read(emptyList(), 1000) }
                .map { JsonParser.parseString(it.body.decodeToString()).asJsonObject.get("event").asString }
            if (names.all { it in queued } || System.currentTimeMillis() > deadline) return queued
            Thread.sleep(20)
        }
    }

    @Test
    fun availabilityFollowsLoaderAndPlacementRulesAndNothingLoadedFails() {
        var rewardedResult: Boolean? = null
        assertFalse(fullscreen.showRewarded("chest", false, false, SayKitRewardedClosedCallback { rewardedResult = it }, null))
        assertTrue(fullscreen.getRewardedAvailability("chest", false) is AdUnavailable)
        load(AdFormat3.Rewarded, REWARDED, 0.01)
        assertTrue(fullscreen.getRewardedAvailability("chest", false) is AdAvailable)

        load(AdFormat3.Interstitial, INTER, 0.01)
        assertTrue(fullscreen.isInterstitialAvailable("level_end", Duration.ZERO))
        assertFalse("place switched off in ads_places", fullscreen.isInterstitialAvailable("menu_off", Duration.ZERO))

        // a show the network can't display ends in the game's callback
        var closed = false
        assertTrue(manager.showInterstitial("level_end", Duration.ZERO, SayKitInterstitialClosedCallback { closed = true }))
        source(INTER).onAdDisplayFailed(MaxCalls.ad(INTER), maxError())
        assertTrue(closed)
        assertEquals(null, rewardedResult)
        assertTrue(events("rewarded_not_loaded", "interstitial_show_error").containsAll(
            listOf("rewarded_not_loaded", "sk_ad_placement", "interstitial_tag", "interstitial_show_error"),
        ))
    }

    @Test
    fun loadedInterstitialIsShownAndReportsOnItsFlows() {
        load(AdFormat3.Interstitial, INTER, 0.02)
        val seen = CopyOnWriteArrayList<String>()
        val scope = CoroutineScope(Dispatchers.Unconfined)
        scope.launch { fullscreen.interstitialDisplayedFlow.collect { seen += "displayed ${it.revenue}" } }
        scope.launch { fullscreen.interstitialRevenuePaidFlow.collect { seen += "paid ${it.adUnitId}" } }
        scope.launch { fullscreen.interstitialShownFlow.collect { seen += "shown ${it.networkName}" } }
        val closed = java.util.concurrent.CountDownLatch(1)

        assertTrue(manager.showInterstitial("level_end", Duration.ZERO, SayKitInterstitialClosedCallback { closed.countDown() }))
        val ad = MaxCalls.ad(INTER, revenue = 0.02)
        source(INTER).onAdDisplayed(ad)
        (manager.dependencies.interstitialLoader as FullscreenAdLoaderImpl).revenueListener(ad)
        source(INTER).onAdHidden(ad)
        assertTrue(closed.await(5, java.util.concurrent.TimeUnit.SECONDS))
        scope.cancel()

        assertEquals(listOf("displayed 0.02", "paid $INTER", "shown AppLovin"), seen)
        assertTrue(events("interstitial_imp", "interstitial_paid", "interstitial_close").containsAll(listOf("interstitial_imp", "interstitial_paid", "interstitial_close")))
        assertFalse("the shown ad is gone", fullscreen.isInterstitialAvailable("level_end", Duration.ZERO))
    }

    @Test
    fun rewardInsteadOfInterstitialIsOfferedByCpmAndGrantedByAction() {
        load(AdFormat3.Interstitial, INTER, 0.001)
        load(AdFormat3.Rewarded, REWARDED, 0.01)
        val callbacks = manager.dependencies.rewardInsteadInterstitialCallbacks
        val ui = CopyOnWriteArrayList<String>()
        val granted = CopyOnWriteArrayList<String>()
        callbacks.uiCallback = pellevan.saykit.SayKitRewardInsteadInterstitialUiCallback { place, json -> ui += "$place $json" }
        callbacks.receivedCallback = pellevan.saykit.SayKitRewardInsteadInterstitialCallback { place, reward -> granted += "$place $reward" }
        val khan = manager.dependencies.rewardInsteadInterstitialManager as RewardInsteadInterstitialManagerImpl
        val rewarded = java.util.concurrent.CountDownLatch(1)

        assertTrue(khan.show("level_end", Duration.ZERO, false, null, SayKitRewardedClosedCallback { if (it) rewarded.countDown() }))
        assertEquals(listOf("""level_end {"type":"popup","id":4,"name":"level_end","fullscreen":false}"""), ui)
        khan.handleAction(KhanAction.ShowRewardedPremium.value)
        val ad = MaxCalls.ad(REWARDED, revenue = 0.01)
        source(REWARDED).onAdDisplayed(ad)
        source(REWARDED).onUserRewarded(ad, reward())
        source(REWARDED).onAdHidden(ad)

        assertTrue(rewarded.await(5, java.util.concurrent.TimeUnit.SECONDS))
        assertEquals(listOf("level_end coins"), granted)
        assertTrue(events("sk_khan_reward").containsAll(listOf("sk_khan_compare", "sk_khan_premium_click", "rewarded_imp", "sk_khan_reward")))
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
            "ads_settings":{"interstitial_id":"$INTER","rewarded_id":"$REWARDED",
              "khan":{"placements":[{"id":4,"name":"level_end","initiallyTriggered":true,"entry":{"amount":5,"key":"coins"}}],"minCpmRatio":0.5}},
            "ads_places":[{"name":"menu_off","status":0},{"name":"level_end","status":1}]}"""
    }
}
