package pellevan.saykit.core

import com.weltevex.game.GameRunner
import com.weltevex.game.server.ConfigRoutes
import com.weltevex.game.server.SayKitServers
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pellevan.saykit.SayKit
import pellevan.saykit.SayKitConfig
import pellevan.saykit.SayKitInitState
import pellevan.saykit.SayKitInitStateChangedCallback
import pellevan.saykit.SayKitRemoteConfigUpdatedCallback

@RunWith(RobolectricTestRunner::class)
class RemoteConfigTest {
    private lateinit var servers: SayKitServers

    @Before
    fun start() {
        GameRunner.installProviders(RuntimeEnvironment.getApplication())
        servers = SayKitServers.start()
    }

    @After
    fun stop() = servers.close()

    private fun configFile(version: String) =
        RemoteConfigStorage.getConfigFile(ServiceLocator.appDirectories.value.filesDir, version)

    @Test
    fun initFetchesStoresConfigAndReachesDone() {
        servers.routes(ConfigRoutes::class.java).gameSettings("weltevex_game", """{"level_cap":30}""")
        val states = CopyOnWriteArrayList<SayKitInitState>()
        var updates = 0
        SayKit.Callbacks.setInitStateChangedCallback(SayKitInitStateChangedCallback { states += it })
        SayKit.Callbacks.setRemoteConfigUpdatedCallback(SayKitRemoteConfigUpdatedCallback { updates++ })

        Game.init("""{"game_settings":{"level_cap":10}}""") // SayKit.initIfNeeded, with a config as the game passes it

        assertEquals(listOf(SayKitInitState.InProgress, SayKitInitState.Done), states)
        assertEquals(1, updates)
        assertEquals("""{"level_cap":30}""", SayKit.getGameSettingsJson())
        assertTrue(RemoteConfigStorage.isConfigReceived)
        assertTrue(SayKit.getRequestConfigTimestamp() > 0)
        assertEquals(configFile("1.4.36").absolutePath, SayKit.getRemoteConfigPath())
        assertTrue(configFile("1.4.36").readText().contains("level_cap"))
        // the config request (the events queue, opened by the same init, posts to the same servers)
        val configRequests = { servers.requests.filter { it.path.startsWith("/config/") } }
        assertEquals("/config/weltevex_game", configRequests().single().path)

        // a second init does nothing
        SayKit.initIfNeeded(SayKitConfig(), null, null)
        Game.awaitLogic()
        assertEquals(1, configRequests().size)
    }

    @Test
    fun failedFetchKeepsGameConfigAndMigrationTakesOlderVersions() = runBlocking {
        configFile("1.4.36").delete()
        val manager = RemoteConfigManagerImpl(ServiceLocator.appComponent.value)
        servers.routes(ConfigRoutes::class.java) // no config for the app key: the server answers 404
        manager.loadStored("""{"game_settings":{"level_cap":10}}""")
        assertFalse(manager.fetch())
        assertEquals("""{"level_cap":10}""", RemoteConfigStorage.config.gameSettingsJson)

        // this version has no stored config, so the migration the game asks for takes the older version's
        configFile("1.4.35").writeText("""{"game_settings":{"old":1}}""")
        SayKit.requestConfigMigration("1.4.35")
        Game.awaitLogic()
        assertEquals("""{"old":1}""", SayKit.getGameSettingsJson())
        assertTrue(configFile("1.4.36").isFile)
    }
}
