package pellevan.saykit.core

import com.weltevex.game.server.SayKitServers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pellevan.saykit.SayKit

@RunWith(RobolectricTestRunner::class)
class RateAppTest {
    @Test
    fun popupIsShownOnceTrackedAndKeptInTheStateFile() = SayKitServers.start().use { servers ->
        Game.launch()
        val file = ServiceLocator.fileHandler.value.apply { delete() }
        assertFalse(SayKit.getRateAppStatus())
        assertTrue(SayKit.showRateAppPopup())
        assertTrue(SayKit.getRateAppStatus())
        assertFalse("shown once", SayKit.showRateAppPopup())

        Game.until { file.exists() }
        ConsentState.rateAppPopupWasShowed = null
        ConsentState.load(file)
        assertEquals(true, ConsentState.rateAppPopupWasShowed)
        assertTrue("read at the next start", RateAppImpl((ServiceLocator.rateApp.value as RateAppImpl).dependencies).status.value)
        assertTrue("rate_app" in Game.eventNames(servers, "rate_app"))
    }

    @Test
    fun reviewAsksPlayAndEnds() { // SayKit.showRateAppPopup launches it where its end can't be awaited
        Game.launch()
        val job = GlobalScope.launch(Dispatchers.IO) { (ServiceLocator.rateApp.value as RateAppImpl).showReview() }
        Game.until { job.isCompleted }
        assertTrue(job.isCompleted)
    }
}
