package pellevan.saykit.core

import android.content.Intent
import android.os.Looper
import android.os.PowerManager
import com.google.gson.JsonObject
import com.weltevex.game.server.ConfigRoutes
import com.weltevex.game.server.EventsRoutes
import com.weltevex.game.server.SayKitServers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import pellevan.saykit.SayKit

/** Power-save mode changes (broadcast) and thermal status changes become events and the tracker's thermal state. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class PowerTrackingTest {
    private lateinit var servers: SayKitServers

    @Before
    fun start() {
        servers = SayKitServers.start()
        ServiceLocator.init(RuntimeEnvironment.getApplication())
    }

    @After
    fun stop() = servers.close()

    @Test
    fun powerSaveAndThermalChangesAreTracked() {
        val powerManager = shadowOf((ServiceLocator.powerStateSource.value as PowerThrottlingMonitor).powerManager)
        powerManager.setIsPowerSaveMode(false)
        servers.routes(ConfigRoutes::class.java).runtime("weltevex_game", "analytics_timer_interval", 1)
        Game.init() // SayKit's start watches the power state
        powerManager.setIsPowerSaveMode(true)
        ServiceLocator.application.value.sendBroadcast(Intent(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED))
        shadowOf(Looper.getMainLooper()).idle()
        powerManager.setCurrentThermalStatus(PowerManager.THERMAL_STATUS_SEVERE)
        assertEquals("severe", SayKit.Debug.thermalState)

        val batches = servers.routes(EventsRoutes::class.java).batches
        fun received(name: String) = batches.flatMap { b -> b.map { it as JsonObject } }.filter { it["event"].asString == name }
        Game.until { received("sk_thermal_state").any { it["extra1"].asString == "severe" } } // sent by the served 1-s timer
        assertEquals(listOf("save_mode_disabled", "save_mode_enabled"), received("sk_save_mode").map { it["extra1"].asString }.takeLast(2))
        val thermal = received("sk_thermal_state").last()
        assertEquals(3L, thermal["param1"].asLong)
        assertEquals("Severe throttling where UX is largely impacted", thermal["extra2"].asString)
    }
}
