package pellevan.saykit.core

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
    }
}
