package pellevan.saykit.core

import com.weltevex.game.server.ConfigRoutes
import com.weltevex.game.server.SayKitServers
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pellevan.saykit.SayKit
import pellevan.saykit.SayKitConfig
import pellevan.saykit.SayKitInitState
import pellevan.saykit.SayKitInitStateChangedCallback
import pellevan.saykit.SayKitRemoteConfigUpdatedCallback

@RunWith(RobolectricTestRunner::class)
class RemoteConfigTest {
    @Test
    fun gamesConfigHoldsUntilTheServerAnswersMigrationTakesAnOlderVersionsAndTheServersOneIsStored() = SayKitServers.start().use { servers ->
        Game.launch()
        val states = CopyOnWriteArrayList<SayKitInitState>()
        var updates = 0
        SayKit.Callbacks.setInitStateChangedCallback(SayKitInitStateChangedCallback { states += it })
        SayKit.Callbacks.setRemoteConfigUpdatedCallback(SayKitRemoteConfigUpdatedCallback { updates++ })

        // the config server has no config for the game yet (404): the game's own, as it passes it to the start, holds
        Game.init("""{"game_settings":{"level_cap":10}}""")
        assertEquals(listOf(SayKitInitState.InProgress, SayKitInitState.Done), states)
        assertEquals("""{"level_cap":10}""", SayKit.getGameSettingsJson())
        assertEquals(0, updates)

        // this version has no stored config, so the migration the game asks for takes the older version's
        val stored = File(SayKit.getRemoteConfigPath())
        assertEquals("saykit_config_1.4.36.json", stored.name)
        File(stored.parentFile, "saykit_config_1.4.35.json").writeText("""{"game_settings":{"old":1}}""")
        SayKit.requestConfigMigration("1.4.35")
        Game.awaitLogic()
        assertEquals("""{"old":1}""", SayKit.getGameSettingsJson())
        assertTrue(stored.isFile)

        servers.routes(ConfigRoutes::class.java).gameSettings("weltevex_game", """{"level_cap":30}""")
        assertTrue(SayKit.requestRemoteConfigUpdate())
        Game.until { updates == 2 }
        assertEquals("""{"level_cap":30}""", SayKit.getGameSettingsJson())
        assertTrue(SayKit.getRequestConfigTimestamp() > 0)
        assertTrue(stored.readText().contains("level_cap"))
        // the config requests (the events queue, opened by the same start, posts to the same servers)
        val configRequests = { servers.requests.filter { it.path.startsWith("/config/") } }
        assertEquals(listOf("/config/weltevex_game", "/config/weltevex_game"), configRequests().map { it.path })

        // a second init does nothing
        SayKit.initIfNeeded(SayKitConfig(), null, null)
        Game.awaitLogic()
        assertEquals(2, configRequests().size)
    }
}
