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
import pellevan.saykit.SayKitDeepLinkReceivedCallback

@RunWith(RobolectricTestRunner::class)
class SayKitStartTest {
    private val activityTracker: ActivityTracker by ServiceLocator.activityTracker
    private val deepLinkHandler: DeepLinkHandler by ServiceLocator.deepLinkHandler

    @Test
    fun appStartBuildsGraphOnceAndLaunchDeepLinkReachesCallback() {
        GameRunner.installProviders(RuntimeEnvironment.getApplication())
        // The app's start ran SdkInitProvider: the graph stands before any activity.
        assertTrue(ServiceLocator.isInitialized)
        val app = ServiceLocator.application.value

        val launch = RuntimeEnvironment.getApplication().packageManager.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().packageName)!!
            .setData(Uri.parse("game://saypay?order=42"))
        val activity = Robolectric.buildActivity(SayKitBridgeActivity::class.java, launch).setup().get()

        // SayKit.attachActivity
        ServiceLocator.init(activity.application)
        (activityTracker as ActivityTrackerImpl).attach(activity)
        assertSame(app, ServiceLocator.application.value)
        assertSame(activity, activityTracker.activityFlow.value)

        // SayKit.initSharedModule
        ServiceLocator.dependencies.value.shared.screenInfoProvider.captureWindowParameters(activity)
        ServiceLocator.dependencies.value.shared.gpuInfoProvider.captureWindowParameters(activity)

        // SayKit.handleActivityIntent, for a saypay:// link, before the game set its callback
        val data = activity.intent.data!!
        val deepLink: DeepLink = SayPayDeepLink(DeepLinkParams.from(data))
        (deepLinkHandler as DeepLinkHandlerImpl).handle(data, deepLink)
        assertEquals("42", deepLink.params["order"])

        val received = mutableListOf<String>()
        (deepLinkHandler as DeepLinkHandlerImpl).deepLinkReceivedCallback = SayKitDeepLinkReceivedCallback { received += it }
        assertEquals(listOf("game://saypay?order=42"), received)

        activity.finish()
        Robolectric.buildActivity(SayKitBridgeActivity::class.java).setup() // another start does not rebuild
        assertSame(app, ServiceLocator.application.value)
    }
}
