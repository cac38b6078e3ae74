package pellevan.saykit.core

import com.weltevex.game.server.SayKitServers
import com.android.billingclient.api.BillingClient.BillingResponseCode
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import pellevan.saykit.SayKit

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class PurchasesStoreUnreachableTest {
    @Test
    fun fetchAndPurchaseAnswerTheStoresRefusal() = SayKitServers.start().use { servers ->
        Game.start(servers)
        val answers = LinkedBlockingQueue<String>()
        SayKit.Purchases.fetchProducts("""[{"id":"coins","type":"consumable"}]""") { answers.put(it) }
        val fetched = JSONObject(answers.poll(10, TimeUnit.SECONDS)!!).getJSONObject("error")
        assertEquals(BillingResponseCode.BILLING_UNAVAILABLE, fetched.getInt("code"))

        SayKit.Purchases.purchaseProduct("""{"id":"coins","type":"consumable"}""", null, "offer", "shop", null) { answers.put(it) }
        val bought = JSONObject(answers.poll(10, TimeUnit.SECONDS)!!).getJSONObject("error")
        assertEquals(BillingResponseCode.BILLING_UNAVAILABLE, bought.getInt("code"))
    }
}
