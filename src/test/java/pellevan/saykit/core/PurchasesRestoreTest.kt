package pellevan.saykit.core

import com.weltevex.game.play.PlayBilling
import com.weltevex.game.server.BillingRoutes
import com.weltevex.game.server.SayKitServers
import java.util.concurrent.LinkedBlockingQueue
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import pellevan.saykit.R
import pellevan.saykit.SayKit

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class PurchasesRestoreTest {
    @Test
    fun restoreShowsItsResultAsThePopupModeAsks() = SayKitServers.start().use { servers ->
        val app = RuntimeEnvironment.getApplication()
        PlayBilling.install(app, servers.routes(BillingRoutes::class.java)::sign)
        Game.start(servers)
        val answers = LinkedBlockingQueue<String>()
        SayKit.Purchases.restoreProducts(0) { answers.put(it) }
        Game.until { answers.isNotEmpty() }
        assertEquals(0, JSONObject(answers.poll()!!).getJSONArray("products").length())
        assertNull(ShadowAlertDialog.getLatestAlertDialog())

        SayKit.Purchases.restoreProducts(1) { answers.put(it) }
        Game.until { ShadowAlertDialog.getLatestAlertDialog() != null }
        val dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals(app.getString(R.string.sk_payments_restore_success_title), dialog.title)
        assertEquals(app.getString(R.string.sk_payments_restore_success_no_purchases_message), dialog.message)
    }
}
