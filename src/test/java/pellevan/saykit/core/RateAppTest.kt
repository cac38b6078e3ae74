package pellevan.saykit.core

import com.weltevex.game.server.SayKitServers
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import pellevan.saykit.SayKit

@RunWith(RobolectricTestRunner::class)
class RateAppTest {
    @Test
    fun popupIsShownOnceAsksPlayForAReviewAndIsTrackedAndKeptInTheStateFile() = SayKitServers.start().use { servers ->
        val game = Game.start(servers)
        val file = ServiceLocator.fileHandler.value.apply { delete() }
        assertFalse(SayKit.getRateAppStatus())
        assertTrue(SayKit.showRateAppPopup())
        assertTrue(SayKit.getRateAppStatus())
        assertFalse("shown once", SayKit.showRateAppPopup())
        // Play's review library, asked for the in-app review (the Play Store itself is not on this device)
        val asked = { ShadowLog.getLogsForTag("PlayCore").any { "requestInAppReview (${game.packageName})" in it.msg } }
        Game.until(asked)
        assertTrue(asked())

        // kept in the state file for the next start
        Game.until { file.exists() && file.readText().contains(""""rate_app_popup_was_showed":true""") }
        assertTrue(file.readText().contains(""""rate_app_popup_was_showed":true"""))
        assertTrue("rate_app" in Game.eventNames(servers, "rate_app"))
    }
}
