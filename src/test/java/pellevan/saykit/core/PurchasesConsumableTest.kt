package pellevan.saykit.core

import com.weltevex.game.play.PlayBilling
import com.weltevex.game.server.BillingRoutes
import com.weltevex.game.server.SayKitServers
import java.util.concurrent.LinkedBlockingQueue
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import pellevan.saykit.SayKit

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class PurchasesConsumableTest {
    @Test
    fun consumableIsBoughtThenConsumedOnceAccepted() = SayKitServers.start().use { servers ->
        val play = PlayBilling.install(RuntimeEnvironment.getApplication(), servers.routes(BillingRoutes::class.java)::sign)
        play.product("coins_100", "inapp", 990_000)
        Game.start(servers)
        val answers = LinkedBlockingQueue<String>()
        SayKit.Purchases.purchaseProduct("""{"id":"coins_100"}""", null, null, "shop", null) { answers.put(it) }
        play.confirmPurchase()
        Game.until { answers.isNotEmpty() }
        val purchase = JSONObject(answers.poll()!!).getJSONObject("purchase")
        assertEquals("coins_100" to "consumable", purchase.getString("id") to purchase.getString("type"))

        SayKit.Purchases.acceptProduct(purchase.toString())
        Game.until { play.confirmations.isNotEmpty() }
        assertEquals(listOf(purchase.getString("token")), play.confirmations)
    }
}
