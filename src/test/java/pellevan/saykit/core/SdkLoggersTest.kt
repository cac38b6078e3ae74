package pellevan.saykit.core

import android.Manifest
import android.os.Bundle
import com.facebook.FacebookSdk
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import pellevan.saykit.SayKit

/**
 * Firebase Analytics, Facebook and Crashlytics, called through SayKit, reach the real SDKs. The game's
 * Firebase / Facebook ids come from its google-services / manifest values; here the test gives them, with data
 * collection off, and the test JVM resolves no server names (src/test/resources/hosts).
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class SdkLoggersTest {
    @Test
    fun firebaseFacebookAndCrashlyticsTakeTheGamesCalls() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE) // as on install
        ServiceLocator.init(app)
        if (FirebaseApp.getApps(app).isEmpty()) {
            FirebaseApp.initializeApp(app, FirebaseOptions.Builder().setApplicationId("1:100:android:100")
                .setProjectId("saykit-test").setApiKey("AIzaTestKey0000000000000000000000000000").build())
                .setDataCollectionDefaultEnabled(false)
        }
        FacebookSdk.setApplicationId("100")
        FacebookSdk.setClientToken("test-token")

        SayKit.logFirebaseEvent("level_up", 2f)
        SayKit.setFirebaseUserProperty("segment", "a")
        SayKit.setFirebaseUID("uid-1")

        SayKit.logFacebookEvent("purchase", 2f)
        SayKit.logFacebookEvent("open", 0f, Bundle())
        assertTrue(SayKit.isFacebookSdkInitialized())

        SayKit.logCrashlytics("boss fight")
        SayKit.setCrashlyticsParam("level", "4")
        SayKit.logCrashlyticsException(IllegalStateException("game error"))
        Game.awaitLogic()

        // what the SDKs keep on the device: Crashlytics' session (log, keys, non-fatal) and Facebook's unsent events
        assertTrue(received("userlog", "boss fight"))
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
