package pellevan.saykit.core

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

// The premium_enabled/disabled events are not checked here: sending any event starts the events queue against
// the events URL of the moment, which AnalyticsEventsTest must set first (see the report).
@RunWith(RobolectricTestRunner::class)
class PremiumTest {
    // SayKit.enablePremium / disablePremium as SayKit.kt stores them.
    private fun setPremium(manager: PremiumManagerImpl, enabled: Boolean) {
        val storage = manager.dependencies.storage as StorageImpl
        synchronized(storage) {
            PremiumStore.set(enabled)
            storage.isPremium.value = enabled
        }
    }

    private fun isAdsDisabled() = (ServiceLocator.premium.value as PremiumManagerImpl).state.value ||
        (ServiceLocator.removeAds.value as RemoveAdsImpl).state.value

    @Test
    fun premiumIsStoredSurvivesANewGraphAndDisablesAds() {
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
    }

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
