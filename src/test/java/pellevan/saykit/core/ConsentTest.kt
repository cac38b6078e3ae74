package pellevan.saykit.core

import android.content.Context
import com.applovin.sdk.AppLovinPrivacySettings
import com.weltevex.game.server.SayKitServers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pellevan.saykit.SayKit

@RunWith(RobolectricTestRunner::class)
class ConsentTest {
    @Test
    fun grantedConsentReachesAppLovinAndRevokingIsStored() = SayKitServers.start().use {
        val app: Context = RuntimeEnvironment.getApplication()
        ServiceLocator.init(RuntimeEnvironment.getApplication())
        ConsentState.consentWasGranted = true
        assertFalse("no status before SayKit's start", SayKit.getGdprStatus())
        Game.init()
        assertTrue(SayKit.getGdprStatus())
        assertTrue(AppLovinPrivacySettings.hasUserConsent(app))

        SayKit.revokeGdprConsent()
        Game.awaitLogic()
        assertFalse(SayKit.getGdprStatus())
        assertEquals(false, ConsentState.consentWasGranted)
        assertFalse(AppLovinPrivacySettings.hasUserConsent(app))
    }
}
