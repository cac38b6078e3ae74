package pellevan.saykit.core

import android.Manifest
import android.os.Bundle
import com.facebook.FacebookSdk
import com.google.firebase.FirebaseApp
import com.weltevex.game.GameRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import pellevan.saykit.SayKit

/**
 * Firebase Analytics, Facebook and Crashlytics, called through SayKit, reach the real SDKs, which take the game's
 * Firebase / Facebook ids from its google-services / manifest values (placeholders); the test JVM resolves no
 * server names (src/test/resources/hosts).
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class SdkLoggersTest {
    @Test
    fun firebaseFacebookAndCrashlyticsTakeTheGamesCalls() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE) // as on install
        GameRunner.installProviders(app)

        SayKit.logFirebaseEvent("level_up", 2f)
        SayKit.setFirebaseUserProperty("segment", "a")
        SayKit.setFirebaseUID("uid-1")

        SayKit.logFacebookEvent("purchase", 2f)
        SayKit.logFacebookEvent("open", 0f, Bundle())
        assertTrue(SayKit.isFacebookSdkInitialized())
        // the game's ids, as the SDKs read them from its resources and manifest
        assertEquals("1:000000000000:android:0000000000000000", FirebaseApp.getInstance().options.applicationId)
        assertEquals("weltevex-game-placeholder", FirebaseApp.getInstance().options.projectId)
        assertEquals("000000000000000", FacebookSdk.getApplicationId())

        SayKit.logCrashlytics("boss fight")
        SayKit.setCrashlyticsParam("level", "4")
        SayKit.logCrashlyticsException(IllegalStateException("game error"))
        Game.awaitLogic()

        // what the SDKs keep on the device: Crashlytics' session (log with Firebase Analytics' event as a breadcrumb, keys, non-fatal) and Facebook's unsent events
        assertTrue(received("userlog", "boss fight", "\"name\":\"level_up\",\"parameters\":{\"_o\":\"app\",\"value\":2}"))
        assertTrue(received("keys", "{\"level\":\"4\"}"))
        assertTrue(received("event0000000000", "java.lang.IllegalStateException", "game error"))
        assertTrue(received("AppEventsLogger.persistedevents", "\"_eventName\":\"purchase\"", "\"_valueToSum\":2,", "\"_eventName\":\"open\""))
    }

    /** Whether the SDK's file [name] holds [texts] (waits for its writer thread). */
    private fun received(name: String, vararg texts: String): Boolean {
        val files = RuntimeEnvironment.getApplication().filesDir
        val holds = { files.walk().any { it.name == name && String(it.readBytes(), Charsets.ISO_8859_1).let { text -> texts.all(text::contains) } } }
        Game.until(holds)
        return holds()
    }
}
