package com.applovin.mediation.adapters

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxReward
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener
import com.applovin.mediation.adapter.listeners.MaxSignalCollectionListener
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.applovin.mediation.adapter.parameters.MaxAdapterSignalCollectionParameters
import com.applovin.sdk.AppLovinSdk
import com.weltevex.game.saypromo.SayPromoAdServer
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowStatFs
import pellevan.saypromo.R
import pellevan.saypromo.manager.SayPromoServer

// MAX's part: creates the adapter by its class and calls it as MAX does, against the SayPromo ad-server stand-in.
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class PelleVanMediationAdapterTest {

    private lateinit var server: SayPromoAdServer
    private lateinit var adapter: PelleVanMediationAdapter
    private lateinit var activity: Activity
    private val events = CopyOnWriteArrayList<String>()
    private val errors = CopyOnWriteArrayList<MaxAdapterError>()

    @Before
    fun setUp() {
        Class.forName("pellevan.saypromo.SayPromoServiceLocatorKt").getDeclaredField("sayPromoServiceLocator")
            .apply { isAccessible = true }.set(null, null)
        server = SayPromoAdServer()
        SayPromoServer.baseUrl = server.baseUrl()
        val app = RuntimeEnvironment.getApplication()
        ShadowStatFs.registerStats(app.filesDir, 1_000_000, 500_000, 500_000)
        adapter = Class.forName("com.applovin.mediation.adapters.PelleVanMediationAdapter")
            .getConstructor(AppLovinSdk::class.java).newInstance(AppLovinSdk.getInstance(app)) as PelleVanMediationAdapter
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        adapter.onDestroy()
        server.close()
        // the device id is cached for the process; leave none behind for other test classes
        synchronized(pellevan.shared.manager.lock) { pellevan.shared.manager.cachedValue = null }
    }

    @Test
    fun interstitialLoadsFromServerShowsAndPassesClickAndClose() {
        val params = params("inter-main", bid = null)
        adapter.loadInterstitialAd(params, activity, listener)
        await { "loaded" in events }

        val request = SayPromoAdServer.query(server.requests("/v2/ad").single())
        assertEquals(activity.packageName, request["bundle"])
        assertEquals(android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL, request["device_name"])
        val cache = File(activity.filesDir, "SayPromo").listFiles()!!.single()
        assertEquals(SayPromoAdServer.template("template-intermain"), File(cache, "index.html").readText())
        assertTrue(File(cache, "resources/images/logo.svg").isFile)
        assertTrue(!File(cache, "manifest.json").exists())

        adapter.showInterstitialAd(params, activity, listener)
        val intent = shadowOf(activity).nextStartedActivity
        val screen = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        val web = screen.findViewById<WebView>(R.id.sp_web_player)
        val url = shadowOf(web).lastLoadedUrl
        assertEquals("https://appassets.androidplatform.net/saypromo/${cache.name}/index.html", url)
        val served = shadowOf(web).webViewClient.shouldInterceptRequest(web, get(url))!!
        assertEquals(SayPromoAdServer.template("template-intermain"), served.data.reader().readText())
        assertEquals(listOf("loaded", "displayed"), events)

        val bridge = shadowOf(web).getJavascriptInterface("SayPromo")
        bridge.javaClass.getMethod("click", String::class.java, String::class.java).invoke(bridge, "cta", "{\"x\":\"3\"}")
        bridge.javaClass.getMethod("onOpenAdLink", String::class.java, String::class.java, String::class.java)
            .invoke(bridge, "browser", "https://example.com/app", "undefined")
        bridge.javaClass.getMethod("onClose").invoke(bridge)
        assertEquals(listOf("loaded", "displayed", "clicked", "hidden"), events)
        assertTrue(screen.isFinishing)
        await { server.requests("/track/close").isNotEmpty() && server.requests("/track/click").isNotEmpty() }
        val click = SayPromoAdServer.query(server.requests("/track/click").single())
        assertEquals("cta", click["origin"])
        assertEquals("3", click["x"])
        assertEquals(1, server.requests("/track/impression").size)
    }

    @Test
    fun rewardedLoadsFromTheBidOnItsSignalAndRewardsOnClose() {
        var token: String? = null
        adapter.collectSignal(signalParams(), activity, object : MaxSignalCollectionListener {
            override fun onSignalCollected(signal: String) { token = signal }
            override fun onSignalCollectionFailed(error: String) { events += "signal failed $error" }
        })
        await { token != null }
        val params = params("reward-main", bid = server.bid(token, "reward-main"))
        adapter.loadRewardedAd(params, activity, listener)
        await { events.isNotEmpty() }
        assertEquals(listOf("loaded"), events)
        assertTrue(server.requests("/v2/ad").isEmpty())

        adapter.showRewardedAd(params, activity, listener)
        val intent = shadowOf(activity).nextStartedActivity
        val screen = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        val bridge = shadowOf(screen.findViewById<WebView>(R.id.sp_web_player)).getJavascriptInterface("SayPromo")
        bridge.javaClass.getMethod("onClose").invoke(bridge)
        assertEquals(listOf("loaded", "displayed", "rewarded", "hidden"), events)
    }

    @Test
    fun failedLoadsReportTheirErrors() {
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().filesDir, 100, 0, 0)
        val noFill = Recorder()
        val noSpace = Recorder()
        val timeout = Recorder()
        adapter.loadInterstitialAd(params("nofill-1", null), activity, noFill)
        adapter.loadRewardedAd(params("full-1", null), activity, noSpace)
        val second = PelleVanMediationAdapter(AppLovinSdk.getInstance(activity))
        second.loadInterstitialAd(params("slow-1", null), activity, timeout)
        await(20_000) { noFill.errors.isNotEmpty() && noSpace.errors.isNotEmpty() && timeout.errors.isNotEmpty() }
        assertEquals(MaxAdapterError.ERROR_CODE_NO_FILL, noFill.errors.single().errorCode)
        assertEquals(MaxAdapterError.ERROR_CODE_INTERNAL_ERROR, noSpace.errors.single().errorCode)
        assertTrue(noSpace.errors.single().mediatedNetworkErrorMessage.startsWith("NoSpace"))
        assertEquals(MaxAdapterError.ERROR_CODE_TIMEOUT, timeout.errors.single().errorCode)
        assertTrue(File(activity.filesDir, "SayPromo").list().isNullOrEmpty())
        second.onDestroy()
    }

    private val listener = Recorder()

    private inner class Recorder : MaxInterstitialAdapterListener, MaxRewardedAdapterListener {
        val errors = CopyOnWriteArrayList<MaxAdapterError>()
        private fun on(event: String) { if (this === listener) events += event }
        override fun onInterstitialAdLoaded() = on("loaded")
        override fun onInterstitialAdLoaded(extra: Bundle?) = on("loaded")
        override fun onInterstitialAdLoadFailed(error: MaxAdapterError) { errors += error }
        override fun onInterstitialAdDisplayed() = on("displayed")
        override fun onInterstitialAdDisplayed(extra: Bundle?) = on("displayed")
        override fun onInterstitialAdClicked() = on("clicked")
        override fun onInterstitialAdClicked(extra: Bundle?) = on("clicked")
        override fun onInterstitialAdHidden() = on("hidden")
        override fun onInterstitialAdHidden(extra: Bundle?) = on("hidden")
        override fun onInterstitialAdDisplayFailed(error: MaxAdapterError) = on("display failed")
        override fun onInterstitialAdDisplayFailed(error: MaxAdapterError, extra: Bundle?) = on("display failed")
        override fun onRewardedAdLoaded() = on("loaded")
        override fun onRewardedAdLoaded(extra: Bundle?) = on("loaded")
        override fun onRewardedAdLoadFailed(error: MaxAdapterError) { errors += error }
        override fun onRewardedAdDisplayed() = on("displayed")
        override fun onRewardedAdDisplayed(extra: Bundle?) = on("displayed")
        override fun onRewardedAdDisplayFailed(error: MaxAdapterError) = on("display failed")
        override fun onRewardedAdDisplayFailed(error: MaxAdapterError, extra: Bundle?) = on("display failed")
        override fun onRewardedAdClicked() = on("clicked")
        override fun onRewardedAdClicked(extra: Bundle?) = on("clicked")
        override fun onRewardedAdHidden() = on("hidden")
        override fun onRewardedAdHidden(extra: Bundle?) = on("hidden")
        override fun onUserRewarded(reward: MaxReward?) = on("rewarded")
        override fun onUserRewarded(reward: MaxReward?, extra: Bundle?) = on("rewarded")
    }

    private fun await(millis: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + millis
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out; events $events" }
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    private fun get(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders(): Map<String, String> = emptyMap()
    }

    private fun params(placeId: String, bid: String?) = object : MaxAdapterResponseParameters {
        override fun getThirdPartyAdPlacementId() = placeId
        override fun getBidResponse() = bid
        override fun getBidExpirationMillis() = 0L
        override fun getAdUnitId() = "unit-$placeId"
        override fun getLocalExtraParameters(): Map<String, Any> = emptyMap()
        override fun getServerParameters() = Bundle().apply { putString("app_id", "weltevex") }
        override fun getCustomParameters() = Bundle()
        override fun hasUserConsent(): Boolean? = null
        override fun isAgeRestrictedUser(): Boolean? = null
        override fun isDoNotSell(): Boolean? = null
        override fun getConsentString(): String? = null
        override fun isTesting() = true
    }

    private fun signalParams() = object : MaxAdapterSignalCollectionParameters {
        override fun getAdFormat(): MaxAdFormat = MaxAdFormat.REWARDED
        override fun getAdUnitId() = "unit-signal"
        override fun getLocalExtraParameters(): Map<String, Any> = emptyMap()
        override fun getServerParameters() = Bundle()
        override fun getCustomParameters() = Bundle()
        override fun hasUserConsent(): Boolean? = null
        override fun isAgeRestrictedUser(): Boolean? = null
        override fun isDoNotSell(): Boolean? = null
        override fun getConsentString(): String? = null
        override fun isTesting() = true
    }
}
