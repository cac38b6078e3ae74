package pellevan.saykit.core

import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import pellevan.bridge.unity.SayKitBridgeActivity
import pellevan.saykit.feature.saylogin.ui.login.SayLoginDialog
import pellevan.saykit.feature.saylogin.ui.profile.SayLoginProfileDialog

@RunWith(RobolectricTestRunner::class)
class SayLoginTest {
    private fun waitFor(done: () -> Boolean) = repeat(100) { if (!done()) { ShadowLooper.idleMainLooper(); Thread.sleep(30) } }

    @Test
    fun loginAndProfileDialogsOpenTheirPagesAndTheirLoginStatesReachTheGame() = runBlocking {
        ServiceLocator.init(RuntimeEnvironment.getApplication())
        val game = Robolectric.buildActivity(SayKitBridgeActivity::class.java).setup().get()
        (ServiceLocator.activityTracker.value as ActivityTrackerImpl).attach(game)
        val manager = ServiceLocator.sayLoginManager.value as SayLoginManagerImpl
        val states = CopyOnWriteArrayList<Boolean>()
        manager.logInStateChangedCallback = { states += it }

        manager.setExternalIds("""{"game":"g1"}""")
        manager.logIn()
        val login = ShadowDialog.getLatestDialog() as SayLoginDialog
        val loginPage = android.net.Uri.parse(shadowOf(login.webView).lastLoadedUrl)
        assertEquals("/login" to """{"game":"g1"}""", loginPage.path to loginPage.getQueryParameter("external_ids"))
        login.onLoggedIn("""{"auth_id":"user-ann"}""")
        waitFor { states.isNotEmpty() && manager.user.value != null }
        assertEquals(listOf(true), states)
        assertEquals("user-ann", manager.user.value?.id)

        manager.openProfile()
        val profile = ShadowDialog.getLatestDialog() as SayLoginProfileDialog
        assertTrue(shadowOf(profile.webView).lastLoadedUrl!!.endsWith("/profile?auth_id=user-ann"))
        profile.onLoggedOut("{}")
        waitFor { states.size == 2 }
        assertEquals(listOf(true, false), states)
    }
}
