package pellevan.saykit.core

import com.weltevex.game.server.SayKitServers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pellevan.saykit.SayKit

@RunWith(RobolectricTestRunner::class)
class PremiumTest {
    @Test
    fun premiumIsStoredSurvivesANewGraphAndDisablesAds() = SayKitServers.start().use { servers -> runBlocking {
        Game.start(servers)
        val app = ServiceLocator.application.value
        assertFalse(SayKit.isAdsDisabled())

        SayKit.enablePremium()
        assertTrue(SayKit.isAdsDisabled())
        assertTrue("a new graph's storage starts premium", StorageImpl(app).isPremium.value)

        SayKit.disablePremium()
        assertFalse(SayKit.isAdsDisabled())
        assertFalse(StorageImpl(app).isPremium.value)
        assertTrue(Game.eventNames(servers, "premium_enabled", "premium_disabled").containsAll(listOf("premium_enabled", "premium_disabled")))
    } }

    @Test
    fun removeAdsHoldsWhileItsStoredTimeLiesAhead() {
        ServiceLocator.init(RuntimeEnvironment.getApplication())
        val component = ServiceLocator.appComponent.value
        val now = component.currentDuration.value
        component.sharedPreferences.value.edit().putLong("remove_ads_until", now.inWholeMilliseconds + 86_400_000).commit()
        assertTrue(RemoveAdsState(component).state.value)
        component.sharedPreferences.value.edit().remove("remove_ads_until").commit()
        assertFalse(RemoveAdsState(component).state.value)
    }
}
