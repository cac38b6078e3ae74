package pellevan.saykit.core

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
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
import org.robolectric.annotation.Config
import pellevan.saykit.SayKit
import pellevan.saykit.SayKitRequestLiveServerCallback

/**
 * The game's events, tracked through SayKit, reach the queue and then the events server in batches, sent by the
 * queue's timer at the interval the game's config gives (runtime.analytics_timer_interval).
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class AnalyticsEventsTest {
    private lateinit var servers: SayKitServers

    /** The game's start (one start a process: the first test's config holds for both). */
    @Before
    fun startServer() {
        servers = SayKitServers.start()
        Game.start(servers, """{"runtime":{"analytics_timer_interval":1}}""")
    }

    @After
    fun stopServer() = servers.close()

    @Test
    fun eventsOfEachGroupAreQueuedThenDeliveredInBatches() = runBlocking {
        SayKit.setGameContext("menu")
        SayKit.setPlayerId("player-7")
        SayKit.setRealmParams("master-1", "progress-2")
        SayKit.setExternalData("sgs_id", "s1")
        Game.awaitLogic()
        SayKit.trackEvent("custom", param1 = 5, extra1 = "e1", tag = "t")
        SayKit.trackClick("shop", "buy", 3)

        SayKit.trackLevelStarted(4)
        SayKit.trackChunkStarted("boss", 2, "{\"hp\":1}", null)
        SayKit.trackChunkPaused("boss", 2, "", null)
        SayKit.trackChunkContinued("boss", 2, "", null)
        SayKit.trackLevelCompleted(4, score = 100)
        SayKit.trackSoftIncome(10, 110, "chest")
        SayKit.trackAvailableMemory()
        SayKit.trackApplicationLoaded()

        val expected = listOf("custom", "click", "level_started", "chunk_started", "chunk_paused", "chunk_continued",
            "level_completed", "chunk_completed", "tutorial_completed", "soft_income", "sk_memory", "app_loaded")
        val batches = servers.routes(EventsRoutes::class.java).batches
        // this test's events (not the start's own); the queue keeps no strict order
        fun received() = batches.flatMap { batch -> batch.map { it.asJsonObject } }.filter { it["event"].asString in expected }
        val deadline = System.currentTimeMillis() + 10_000 // the default 30-s timer would not send them by then
        while (received().size < expected.size && System.currentTimeMillis() < deadline) Thread.sleep(100)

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

    @Test
    fun liveServersAnswerReachesTheGameAndARequestItFailsAnswersNull() {
        val answers = LinkedBlockingQueue<String>()
        val callback = SayKitRequestLiveServerCallback { answers.put(it ?: "null") }
        SayKit.requestLiveServer("score", """{"points":5}""", callback)
        val answer = JsonParser.parseString(answers.poll(10, TimeUnit.SECONDS)).asJsonObject
        assertEquals("score", answer["name"].asString)
        assertEquals(5, answer["request"].asJsonObject["points"].asInt)

        SayKit.requestLiveServer("score", "{points", callback) // no JSON: the server fails it
        assertEquals("null", answers.poll(10, TimeUnit.SECONDS))
    }
}
