package pellevan.saykit.core

import android.os.Looper
import androidx.startup.InitializationProvider
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import pellevan.bridge.unity.SayKitBridgeActivity

/** SayKit's watch over the app from its start: the process lifecycle, hangs of the main thread, uncaught exceptions. */
@RunWith(RobolectricTestRunner::class)
class AppWatchTest {
    private fun start() {
        ServiceLocator.init(RuntimeEnvironment.getApplication())
        Game.init("""{"runtime":{"anr_service_enabled":1,"anr_service_timeout":1}}""")
    }

    @Test
    fun appIsStartedWhileTheGameIsInTheForeground() {
        Robolectric.buildContentProvider(InitializationProvider::class.java).create() // as Android does when the process starts
        start()
        val started = ServiceLocator.appWatch.value.lifecycle.isStarted
        val game = Robolectric.buildActivity(SayKitBridgeActivity::class.java).setup()
        assertTrue(started.value)
        Game.until { minimized().lastOrNull() == 0L }
        assertEquals("sk_app_minimized in the foreground", 0L, minimized().lastOrNull())
        game.pause().stop()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) // the process stops 700 ms after its last activity
        assertFalse(started.value)
        Game.until { minimized().lastOrNull() == 1L }
        assertEquals("sk_app_minimized in the background", 1L, minimized().lastOrNull())
    }

    private fun minimized() = Game.events(null, "sk_app_minimized").filter { it["event"].asString == "sk_app_minimized" }.map { it["param1"].asLong }

    @Test
    fun mainThreadBusyPastTheConfiguredTimeoutIsReportedAsAnr() {
        start()
        Thread.sleep(2500) // this test holds the main thread: the watchdog's ticks don't run
        val anr = Game.events(null, "anr").first { it["event"].asString == "anr" }
        Thread.getAllStackTraces().keys.filter { it.name == "|ANR-WatchDog|" }.forEach { it.interrupt() }
        assertTrue(anr["extra1"].asString, anr["extra1"].asString.startsWith("com.github.anrwatchdog.ANRError: Application Not Responding"))
        assertTrue(anr["extra1"].asString.contains(Looper.getMainLooper().thread.name))
    }

    @Test
    fun uncaughtExceptionIsReportedAsCrash() {
        start()
        val thread = Thread { throw IllegalStateException("boom") }
        thread.start()
        thread.join()
        assertTrue(Game.events(null, "crash_report").any { it["event"].asString == "crash_report" && it["extra1"].asString.startsWith("java.lang.IllegalStateException: boom") })
    }
}
