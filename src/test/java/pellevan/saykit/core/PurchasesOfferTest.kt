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
class PurchasesOfferTest {
    @Test
    fun subscriptionIsBoughtWithTheOfferTheGameNames() = SayKitServers.start().use { servers ->
        val play = PlayBilling.install(RuntimeEnvironment.getApplication(), servers.routes(BillingRoutes::class.java)::sign)
        play.product("vip", "subs", 4_990_000, "intro", "winter")
        Game.start(servers)
        val answers = LinkedBlockingQueue<String>()
        SayKit.Purchases.purchaseProduct("""{"id":"vip","type":"subscription"}""", null, "winter", "shop", null) { answers.put(it) }
        play.confirmPurchase()
        Game.until { answers.isNotEmpty() }
        assertEquals("vip", JSONObject(answers.poll()!!).getJSONObject("purchase").getString("id"))
        assertEquals(listOf("vip:winter"), play.bought)
    }
}
