package pellevan.saykit.core

import android.content.Intent
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import com.weltevex.game.GameRunner
import pellevan.bridge.unity.SayKitBridgeActivity
import pellevan.saykit.SayKit
import pellevan.saykit.SayKitDeepLinkReceivedCallback

@RunWith(RobolectricTestRunner::class)
class SayKitStartTest {
    private val activityTracker: ActivityTracker by ServiceLocator.activityTracker

    @Test
    fun appStartBuildsGraphOnceAndLaunchDeepLinkReachesCallback() {
        GameRunner.installProviders(RuntimeEnvironment.getApplication())
        // The app's start ran SdkInitProvider: the graph stands before any activity.
        assertTrue(ServiceLocator.isInitialized)
        val app = ServiceLocator.application.value

        // a saypay link opened from outside the game starts the activity that Android resolves it to
        val launch = Intent(Intent.ACTION_VIEW, Uri.parse("weltevex://saypay?order=42")).addCategory(Intent.CATEGORY_BROWSABLE)
        assertEquals(SayKitBridgeActivity::class.java.name, app.packageManager.resolveActivity(launch, 0)!!.activityInfo.name)
        // the launcher activity hands itself and its launch intent to SayKit (attachActivity, initSharedModule, handleActivityIntent)
        val controller = Robolectric.buildActivity(SayKitBridgeActivity::class.java, launch).setup()
        val activity = controller.get()
        assertSame(app, ServiceLocator.application.value)
        assertSame(activity, activityTracker.activityFlow.value)

        // the saypay:// link waited for the game's callback; a later link comes as a new intent
        val received = mutableListOf<String>()
        SayKit.Callbacks.setDeepLinkReceivedCallback(SayKitDeepLinkReceivedCallback { received += it })
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("weltevex://webshop?state=login&token=t")))
        assertEquals(listOf("weltevex://saypay?order=42", "weltevex://webshop?state=login&token=t"), received)

        activity.finish()
        Robolectric.buildActivity(SayKitBridgeActivity::class.java).setup() // another start does not rebuild
        assertSame(app, ServiceLocator.application.value)
    }
}
