package pellevan.saykit.core

import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import pellevan.saykit.SayKit
import pellevan.saykit.feature.saylogin.ui.login.SayLoginDialog
import pellevan.saykit.feature.saylogin.ui.profile.SayLoginProfileDialog

@RunWith(RobolectricTestRunner::class)
class SayLoginTest {
    @Test
    fun loginAndProfileDialogsOpenTheirPagesAndTheirLoginStatesReachTheGame() {
        Game.launch()
        val states = CopyOnWriteArrayList<Boolean>()
        SayKit.SayLogin.setLogInStateChangedCallback { states += it }

        SayKit.SayLogin.setExternalIds("""{"game":"g1"}""")
        SayKit.SayLogin.logIn()
        Game.until { ShadowDialog.getLatestDialog() is SayLoginDialog }
        val login = ShadowDialog.getLatestDialog() as SayLoginDialog
        val loginPage = android.net.Uri.parse(shadowOf(login.webView).lastLoadedUrl)
        assertEquals("/login" to """{"game":"g1"}""", loginPage.path to loginPage.getQueryParameter("external_ids"))
        login.onLoggedIn("""{"auth_id":"user-ann"}""")
        Game.until { states.isNotEmpty() && SayKit.SayLogin.isUserLoggedIn }
        assertEquals(listOf(true), states)
        assertTrue(SayKit.SayLogin.isUserLoggedIn)

        SayKit.SayLogin.openProfile()
        Game.until { ShadowDialog.getLatestDialog() is SayLoginProfileDialog }
        val profile = ShadowDialog.getLatestDialog() as SayLoginProfileDialog
        assertTrue(shadowOf(profile.webView).lastLoadedUrl!!.endsWith("/profile?auth_id=user-ann"))
        profile.onLoggedOut("{}")
        Game.until { states.size == 2 }
        assertEquals(listOf(true, false), states)
        assertFalse(SayKit.SayLogin.isUserLoggedIn)
    }
}
