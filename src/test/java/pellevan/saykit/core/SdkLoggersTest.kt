package pellevan.saykit.core

import android.os.Bundle
import com.facebook.FacebookSdk
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import pellevan.saykit.platform.CrashlyticsWrapper

/**
 * Firebase Analytics, Facebook and Crashlytics, called as SayKit.kt calls them, reach the real SDKs. The game's
 * Firebase / Facebook ids come from its google-services / manifest values; here the test gives them, with data
 * collection off, and the test JVM resolves no server names (src/test/resources/hosts).
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class SdkLoggersTest {
    @Test
    fun firebaseFacebookAndCrashlyticsTakeTheGamesCalls() {
        val app = RuntimeEnvironment.getApplication()
        ServiceLocator.init(app)
        if (FirebaseApp.getApps(app).isEmpty()) {
            FirebaseApp.initializeApp(app, FirebaseOptions.Builder().setApplicationId("1:100:android:100")
                .setProjectId("saykit-test").setApiKey("AIzaTestKey0000000000000000000000000000").build())
                .setDataCollectionDefaultEnabled(false)
        }
        FacebookSdk.setApplicationId("100")
        FacebookSdk.setClientToken("test-token")

        val firebase = (ServiceLocator.firebaseAnalytics.value as FirebaseAnalyticsWrapper).firebaseAnalytics
        firebase.logEvent("level_up", Bundle().apply { putFloat("value", 2f) })
        firebase.setUserProperty("segment", "a")
        ServiceLocator.firebaseUID.value.set("uid-1")

        FacebookEvents.log("purchase", 2f, null)
        FacebookEvents.log("open", 0f, Bundle())
        assertTrue(ServiceLocator.facebook.value.let { FacebookSdk.isInitialized() })

        val crashlytics = ServiceLocator.crashlytics.value as CrashlyticsWrapper
        crashlytics.firebaseCrashlytics.log("boss fight")
        crashlytics.firebaseCrashlytics.setCustomKey("level", "4")
        crashlytics.recordException(IllegalStateException("game error"))
    }
}
