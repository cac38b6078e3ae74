package pellevan.saykit.core

import com.weltevex.game.server.SayKitServers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pellevan.saykit.SayKit

@RunWith(RobolectricTestRunner::class)
class PremiumTest {
    @Test
    fun premiumIsStoredForTheNextStartAndDisablesAds() = SayKitServers.start().use { servers -> runBlocking {
        Game.start(servers)
        val app = ServiceLocator.application.value
        assertFalse(SayKit.isAdsDisabled())

        SayKit.enablePremium()
        assertTrue(SayKit.isAdsDisabled())
        assertTrue("stored for the next start", premiumStored(app))
        val file = ServiceLocator.fileHandler.value
        Game.until { file.exists() && file.readText().contains(""""premium":true""") }
        assertTrue("and in the state file", file.readText().contains(""""premium":true"""))

        SayKit.disablePremium()
        assertFalse(SayKit.isAdsDisabled())
        assertFalse(premiumStored(app))
        assertTrue(Game.eventNames(servers, "premium_enabled", "premium_disabled").containsAll(listOf("premium_enabled", "premium_disabled")))
    } }

    private fun premiumStored(app: android.content.Context) =
        app.getSharedPreferences("saykit_analytics", android.content.Context.MODE_PRIVATE).getBoolean("premium", false)
}
