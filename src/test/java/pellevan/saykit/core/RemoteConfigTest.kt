package pellevan.saykit.core

import com.weltevex.game.GameRunner
import com.weltevex.game.server.ConfigRoutes
import com.weltevex.game.server.SayKitServers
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
import pellevan.saykit.SayKitConfig
import pellevan.saykit.SayKitInitState
import pellevan.saykit.SayKitInitStateChangedCallback
import pellevan.saykit.SayKitRemoteConfigUpdatedCallback

@RunWith(RobolectricTestRunner::class)
class RemoteConfigTest {
    private val initializer: Initializer by ServiceLocator.initializer
    private val remoteConfigManager: RemoteConfigManager by ServiceLocator.remoteConfigManager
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
    fun initFetchesStoresConfigAndReachesDone() = runBlocking {
        servers.routes(ConfigRoutes::class.java).gameSettings("weltevex_game", """{"level_cap":30}""")
        val states = mutableListOf<SayKitInitState>()
        var updates = 0
        (initializer as InitializerImpl).stateChangedCallback = SayKitInitStateChangedCallback { states += it }
        RemoteConfigStorage.updatedCallback = SayKitRemoteConfigUpdatedCallback { updates++ }

        // SayKit.initIfNeeded, with a config as the game passes it
        initializer.initIfNeeded(SayKitConfig(), null, """{"game_settings":{"level_cap":10}}""")

        assertEquals(SayKitInitState.Done, (initializer as InitializerImpl).state)
        assertEquals(listOf(SayKitInitState.InProgress, SayKitInitState.Done), states)
        assertEquals(1, updates)
        assertEquals("""{"level_cap":30}""", RemoteConfigStorage.config.gameSettingsJson)
        assertTrue(RemoteConfigStorage.isConfigReceived)
        assertTrue(RemoteConfigStorage.config.runtime.timestamp > 0)
        assertTrue(configFile("1.4.36").readText().contains("level_cap"))
        // the config request (the events queue, opened by the same init, posts to the same servers)
        val configRequests = { servers.requests.filter { it.path.startsWith("/config/") } }
        assertEquals("/config/weltevex_game", configRequests().single().path)

        // a second init does nothing
        initializer.initIfNeeded(SayKitConfig(), null, null)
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

        // SayKit.requestConfigMigration: this version has no stored config, so it takes the older version's
        configFile("1.4.35").writeText("""{"game_settings":{"old":1}}""")
        remoteConfigManager.migrate("1.4.35")
        assertEquals("""{"old":1}""", RemoteConfigStorage.config.gameSettingsJson)
        assertTrue(configFile("1.4.36").isFile)
    }
}
