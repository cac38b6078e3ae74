package pellevan.saykit.core

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PremiumTest {
    // SayKit.enablePremium / disablePremium as SayKit.kt runs them.
    private fun setPremium(manager: PremiumManagerImpl, enabled: Boolean) {
        val storage = manager.dependencies.storage as StorageImpl
        synchronized(storage) {
            PremiumStore.set(enabled)
            storage.isPremium.value = enabled
        }
        manager.dependencies.eventTracker.send(name = if (enabled) "premium_enabled" else "premium_disabled", extra = null)
    }

    private fun isAdsDisabled() = (ServiceLocator.premium.value as PremiumManagerImpl).state.value ||
        (ServiceLocator.removeAds.value as RemoveAdsImpl).state.value

    @Test
    fun premiumIsStoredSurvivesANewGraphDisablesAdsAndIsReported() = runBlocking {
        ServiceLocator.init(RuntimeEnvironment.getApplication())
        val app = ServiceLocator.application.value
        val manager = ServiceLocator.premium.value as PremiumManagerImpl
        assertFalse(isAdsDisabled())

        setPremium(manager, true)
        assertTrue(isAdsDisabled())
        assertTrue("a new graph's storage starts premium", StorageImpl(app).isPremium.value)

        setPremium(manager, false)
        assertFalse(isAdsDisabled())
        assertFalse(StorageImpl(app).isPremium.value)

        val storage = ServiceLocator.analyticsComponent.value.storage
        val deadline = System.currentTimeMillis() + 10_000
        var names = emptyList<String>()
        while (System.currentTimeMillis() < deadline) {
            names = storage.read(emptyList(), 500).map { String(it.body) }
                .filter { it.contains("\"premium_") }.map { Regex("\"event\":\"(\\w+)\"").find(it)!!.groupValues[1] }
            if (names.size == 2) break
            Thread.sleep(50)
        }
        assertEquals(listOf("premium_enabled", "premium_disabled"), names)
    }

    @Test
    fun removeAdsHoldsUntilItsStoredTimeThenReportsExpiry() {
        ServiceLocator.init(RuntimeEnvironment.getApplication())
        val component = ServiceLocator.appComponent.value
        val now = component.platform.currentDuration.value
        component.sharedPreferences.value.edit().putLong("remove_ads_until", (now.inWholeMilliseconds + 60_000)).commit()
        assertTrue(RemoveAdsState(component).state.value)

        component.sharedPreferences.value.edit().putLong("remove_ads_until", now.inWholeMilliseconds - 1).commit()
        val expired = RemoveAdsState(component)
        val deadline = System.currentTimeMillis() + 5_000
        while (component.sharedPreferences.value.contains("remove_ads_until") && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertFalse(expired.state.value)
        assertFalse(component.sharedPreferences.value.contains("remove_ads_until"))
    }
}
