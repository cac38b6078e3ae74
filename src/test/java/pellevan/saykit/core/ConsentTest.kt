package pellevan.saykit.core

import android.content.Context
import com.applovin.sdk.AppLovinPrivacySettings
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ConsentTest {
    @Test
    fun grantedConsentReachesAppLovinAndRevokingIsStoredAndTracked() = runBlocking {
        val app: Context = RuntimeEnvironment.getApplication()
        ServiceLocator.init(RuntimeEnvironment.getApplication())
        ConsentState.consentWasGranted = true
        val events = mutableListOf<String>()
        val consent = ConsentManagerImpl(object : ConsentManager.Dependencies {
            override val consentMediator = ConsentMediator(ServiceLocator.appComponent.value, listOf(ConsentAdapterBase(app)))
            override val analytics = object : Analytics {
                override fun track(name: String, param1: Long, param2: Long, param3: Long, extra1: String?, extra2: String?, tag: String?) {
                    events += name
                }
            }
        })
        assertTrue(consent.getGdprStatus())
        assertTrue(AppLovinPrivacySettings.hasUserConsent(app))

        consent.revoke()
        assertFalse(consent.getGdprStatus())
        assertEquals(false, ConsentState.consentWasGranted)
        assertFalse(AppLovinPrivacySettings.hasUserConsent(app))
        assertEquals(listOf("gdpr_revoke"), events)
    }
}
