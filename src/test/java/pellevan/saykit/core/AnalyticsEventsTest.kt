package pellevan.saykit.core

import com.google.gson.JsonObject
import com.weltevex.game.server.EventsRoutes
import com.weltevex.game.server.SayKitServers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The game's events, called as SayKit.kt calls the trackers, reach the queue and then the events server in batches. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class AnalyticsEventsTest {
    private lateinit var servers: SayKitServers

    @Before
    fun startServer() {
        servers = SayKitServers.start()
        ServiceLocator.init(RuntimeEnvironment.getApplication())
    }

    @After
    fun stopServer() = servers.close()

    @Test
    fun eventsOfEachGroupAreQueuedThenDeliveredInBatches() = runBlocking {
        val startedAt = System.currentTimeMillis()
        (ServiceLocator.gameContext.value as GameContextImpl).set("menu")
        ServiceLocator.playerId.value.set("player-7")
        ServiceLocator.realmParams.value.set("master-1", "progress-2")
        (ServiceLocator.externalData.value as ExternalDataImpl).set("sgs_id", "s1")
        ServiceLocator.eventTracker.value.track("custom", param1 = 5, extra1 = "e1", tag = "t")
        UiTracker.trackClick("shop", "buy", 3)

        val tracker = ServiceLocator.levelTracker.value as LevelTrackerImpl
        val timer = tracker.dependencies.levelTimer as LevelTimerImpl
        val storage = timer.dependencies.storage as StorageImpl
        storage.currentLevel = 4
        storage.levelStartedAt.set(timer.now())
        tracker.started("boss", 2, "{\"hp\":1}", null)
        tracker.paused("boss", 2, null, null)
        tracker.continued("boss", 2, null, null)
        val elapsed = timer.completeLevel(4)
        tracker.dependencies.eventTracker.track("level_completed", param1 = elapsed.inWholeSeconds, param2 = 100)
        tracker.completed(null, null)
        TutorialEvents.onLevelCompleted(4)
        (ServiceLocator.economyTracker.value as EconomyTrackerImpl).softIncome(10, 110, "chest", null)
        ServiceLocator.memoryTracker.value.trackAvailable()
        val appLoadTimer = ServiceLocator.appLoadTimer.value
        Analytics.track(name = "app_loaded", param1 = appLoadTimer.dependencies.timeDiffer.getDiff(appLoadTimer.startTime).inWholeMilliseconds.toInt(),
            param2 = storage.sessionCount)

        val expected = listOf("custom", "click", "chunk_started", "chunk_paused", "chunk_continued", "level_completed",
            "chunk_completed", "tutorial_completed", "soft_income", "sk_memory", "app_loaded")
        val batches = servers.routes(EventsRoutes::class.java).batches
        // this test's events (earlier tests of the process queued theirs with no server); the queue keeps no strict order
        fun received() = batches.flatMap { batch -> batch.map { it.asJsonObject } }.filter { it["time"].asLong >= startedAt }
        val deadline = System.currentTimeMillis() + 20_000
        while (received().size < expected.size && System.currentTimeMillis() < deadline) {
            Thread.sleep(1000) // then what the 30 s timer does, for the events short of a 10-event trigger
            ServiceLocator.analyticsEventsHandler.value.handleEvents(AnalyticsTrigger.Timer)
        }

        val events = received()
        assertEquals(expected.sorted(), events.map { it["event"].asString }.sorted())
        fun event(name: String) = events.single { it["event"].asString == name }
        val custom = event("custom")
        assertEquals(5L, custom["param1"].asLong)
        assertEquals("e1", custom["extra1"].asString)
        assertEquals("menu", custom["game_context"].asString)
        assertEquals("player-7", custom["player_id"].asString)
        assertEquals("progress-2", custom["progress_id"].asString)
        assertEquals("s1", (custom["external"] as JsonObject)["sgs_id"].asString)
        assertEquals(4, event("level_completed")["level"].asInt)
        assertEquals("boss", event("chunk_started")["extra1"].asString)
        assertEquals(110L, event("soft_income")["param2"].asLong)
        assertTrue("load time since the start", event("app_loaded")["param1"].asLong > 0)
        val queue = ServiceLocator.analyticsComponent.value.storage
        while (queue.count() > 0 && System.currentTimeMillis() < deadline) Thread.sleep(50)
        assertEquals("sent events leave the queue", 0, queue.count())
    }
}
