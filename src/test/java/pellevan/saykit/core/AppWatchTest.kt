package pellevan.saykit.core

import android.os.Looper
import androidx.startup.InitializationProvider
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import pellevan.bridge.unity.SayKitBridgeActivity

/**
 * SayKit's watch over the app from its start: hangs of the main thread, with whether the app was started (the process
 * lifecycle), the app going to the background and back (sk_app_minimized), and uncaught exceptions. One test: the watchdog's ticks live on the main looper, which a test's end resets.
 */
@RunWith(RobolectricTestRunner::class)
class AppWatchTest {
    private fun anrs() = Game.events(null, "anr").filter { it["event"].asString == "anr" }
    private fun minimized() = Game.events(null, "sk_app_minimized").filter { it["event"].asString == "sk_app_minimized" }.map { it["param1"].asLong }

    @Test
    fun mainThreadBusyPastTheTimeoutIsAnrWithWhetherTheAppWasStartedAndAnUncaughtExceptionACrash() {
        Robolectric.buildContentProvider(InitializationProvider::class.java).create() // as Android starts the process
        val game = Robolectric.buildActivity(SayKitBridgeActivity::class.java).setup()
        Game.init("""{"runtime":{"anr_service_enabled":1,"anr_service_timeout":1}}""")
        Thread.sleep(2500) // this test holds the main thread: the watchdog's ticks don't run
        val anr = anrs().single()
        assertTrue(anr["extra1"].asString, anr["extra1"].asString.startsWith("com.github.anrwatchdog.ANRError: Application Not Responding"))
        assertTrue(anr["extra1"].asString.contains(Looper.getMainLooper().thread.name))

        game.pause().stop()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) // the process stops 700 ms after its last activity
        Thread.sleep(2500)
        Game.until { anrs().size == 2 && minimized().lastOrNull() == 1L }
        assertEquals("started, then stopped", listOf(1L, 0L), anrs().map { it["param1"].asLong })
        assertEquals("sk_app_minimized in the foreground, then in the background", listOf(0L, 1L), minimized().takeLast(2))

        val thread = Thread { throw IllegalStateException("boom") }
        thread.start()
        thread.join()
        assertTrue(Game.events(null, "crash_report").any { it["event"].asString == "crash_report" && it["extra1"].asString.startsWith("java.lang.IllegalStateException: boom") })
    }
}
