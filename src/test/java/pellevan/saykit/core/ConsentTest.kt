package pellevan.saykit.core

import android.content.Context
import com.applovin.sdk.AppLovinPrivacySettings
import com.weltevex.game.server.SayKitServers
import java.io.File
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
        val state = File(app.filesDir, "saykit_state.json").apply { writeText("""{"consent_was_granted":true}""") } // an earlier session's
        Game.launch()
        assertFalse("no status before SayKit's start", SayKit.getGdprStatus())
        Game.init()
        assertTrue(SayKit.getGdprStatus())
        assertTrue(AppLovinPrivacySettings.hasUserConsent(app))

        SayKit.revokeGdprConsent()
        Game.awaitLogic()
        assertFalse(SayKit.getGdprStatus())
        Game.until { state.readText().contains(""""consent_was_granted":false""") }
        assertTrue(state.readText().contains(""""consent_was_granted":false"""))
        assertFalse(AppLovinPrivacySettings.hasUserConsent(app))
    }
}
