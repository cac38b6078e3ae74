package pellevan.saykit.core

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.weltevex.game.server.ConfigRoutes
import com.weltevex.game.server.EventsRoutes
import com.weltevex.game.server.SayKitServers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper
import pellevan.bridge.unity.SayKitBridgeActivity
import pellevan.saykit.SayKit
import pellevan.saykit.SayKitConfig
import pellevan.saykit.SayKitInitState

// The game's side as the tests play it: the launcher activity and SayKit's start as the game makes them, and
// waits for what SayKit's calls hand to its logic thread.
object Game {
    /** The game's MAX ad units as its config names them in ads_settings (the one place the tests give their keys). */
    const val AD_UNITS = "\"interstitialBaseLoaders\":[\"inter-unit\"],\"rewardedBaseLoaders\":[\"rewarded-unit\"],\"bannerLoaders\":[\"banner-unit\"],\"inplay_id\":\"inplay-unit\""

    private var maxStarted = false

    /**
     * The game's start as GameRunner plays it: the config server gets the game's [config] (each part), the launcher
     * activity starts, SayKit starts (once a process: a later call only launches the activity again).
     */
    fun start(servers: SayKitServers, config: String = "{}"): SayKitBridgeActivity {
        JsonParser.parseString(config).asJsonObject.entrySet()
            .forEach { (name, part) -> servers.routes(ConfigRoutes::class.java).part("weltevex_game", name, part.toString()) }
        return launch().also { init() }
    }

    /** MAX's part: it reports its start to the listener SayKit's start handed it, once a process as MAX does. */
    fun reportMaxStart() {
        if (maxStarted) return
        maxStarted = true
        (ServiceLocator.adManager.value as AdManagerImpl).onSdkInitialized(MaxCalls.config())
    }

    /** The launcher activity; it hands itself to SayKit (attachActivity, initSharedModule, handleActivityIntent). */
    fun launch(): SayKitBridgeActivity = Robolectric.buildActivity(SayKitBridgeActivity::class.java).setup().get()

    /** SayKit.initIfNeeded with a config, as the game starts SayKit; returns once SayKit is Done. */
    fun init(rawConfigJson: String? = null) {
        SayKit.initIfNeeded(SayKitConfig(), null, rawConfigJson)
        until { SayKit.initState == SayKitInitState.Done }
    }

    /** Waits until the calls SayKit launched on its logic thread have run (up to their first suspension). */
    fun awaitLogic() = runBlocking { withContext(ServiceLocator.dispatcherProvider.value.logicDispatcher) {} }

    /** Runs the main looper until [done], for at most 20 s (a loaded machine is slow). */
    fun until(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20000
        while (!done() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    /** The events SayKit keeps in its queue or sent to [servers], once [names] are among them (20 s at most). */
    fun events(servers: SayKitServers?, vararg names: String): List<JsonObject> {
        var found = emptyList<JsonObject>()
        until {
            val queued = runBlocking { ServiceLocator.analyticsComponent.value.storage.read(emptyList(), 1000) }
                .map { JsonParser.parseString(it.body.decodeToString()).asJsonObject }
            val sent = servers?.routes(EventsRoutes::class.java)?.batches.orEmpty().flatMap { batch -> batch.map { it.asJsonObject } }
            found = queued + sent
            found.map { it["event"].asString }.containsAll(names.toList())
        }
        return found
    }

    fun eventNames(servers: SayKitServers?, vararg names: String) = events(servers, *names).map { it["event"].asString }
}
