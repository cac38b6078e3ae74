package pellevan.saykit.core

import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.weltevex.game.server.BillingRoutes
import com.weltevex.game.server.SayKitServers
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import pellevan.saykit.SayKit

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class PurchasesTest {
    private val servers = SayKitServers.start()
    private val answers = LinkedBlockingQueue<String>()
    // SayKit's start, once a process: its graph keeps the first test's application (and its files)
    private val app = Game.start(servers, """{"game_settings":{}}""").run { ServiceLocator.application.value }

    @After
    fun stop() = servers.close()

    private fun ask(call: ((String) -> Unit) -> Unit): JSONObject {
        call { answers.put(it) }
        return JSONObject(answers.poll(10, TimeUnit.SECONDS)!!)
    }

    private fun receipt(productId: String, token: String) =
        """{"orderId":"GPA.$token","packageName":"com.weltevex.game","productId":"$productId","purchaseTime":1700000000000,"purchaseState":0,"purchaseToken":"$token","acknowledged":false}"""

    private fun signedByPlay(receipt: String) = Purchase(receipt, servers.routes(BillingRoutes::class.java).sign(receipt))

    @Test
    fun handedInPurchaseIsValidatedKeptUntilAcceptedThenOwned() {
        ask { SayKit.Purchases.fetchProducts("""[{"id":"vip","type":"subscription"}]""", it) }
        val received = LinkedBlockingQueue<String>()
        SayKit.Purchases.setOnNonConfirmedPurchasesReceived { kind, json -> received.put("$kind $json") }
        // Play hands the code's listener a purchase made while no purchase flow waited, and a forged one
        val google = (ServiceLocator.billingManager.value as BillingManagerImpl).dependencies.googleBilling
        val ok = BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build()
        val forged = Purchase(receipt("no_ads", "forged"), servers.routes(BillingRoutes::class.java).sign(receipt("coins", "forged")))
        google.onPurchasesUpdated(ok, listOf(signedByPlay(receipt("vip", "tok-vip")), forged))
        assertTrue(received.poll(10, TimeUnit.SECONDS)!!.startsWith("iap "))

        val pending = ask { SayKit.Purchases.getNonConfirmedProducts("iap", it) }.getJSONArray("purchases")
        assertEquals(1, pending.length())
        assertEquals("tok-vip", pending.getJSONObject(0).getString("token"))
        assertEquals(0, ask { SayKit.Purchases.getPurchasedProducts(it) }.getJSONArray("products").length())

        SayKit.Purchases.acceptProduct("""{"id":"vip","token":"tok-vip"}""")
        Game.until { ask { SayKit.Purchases.getPurchasedProducts(it) }.getJSONArray("products").length() > 0 }
        assertEquals("vip", ask { SayKit.Purchases.getPurchasedProducts(it) }.getJSONArray("products").getJSONObject(0).getString("id"))
        // the subscription's end, as the server validated it, comes with the next config
        assertTrue(SayKit.requestRemoteConfigUpdate())
        val end = ((1700000000000 + TimeUnit.DAYS.toMillis(30)) / 1000).toInt()
        Game.until { SayKit.Purchases.getSubscriptionExpirationTimestamp() == end }
        assertEquals(end, SayKit.Purchases.getSubscriptionExpirationTimestamp())

        assertEquals(0, ask { SayKit.Purchases.getNonConfirmedProducts(null, it) }.getJSONArray("purchases").length())
        assertEquals("vip", ask { SayKit.Purchases.restoreProducts(0, it) }.getJSONArray("products").getJSONObject(0).getString("id"))
        assertTrue(ask { SayKit.Purchases.checkInAppProduct("""{"id":"vip"}""", it) }.getBoolean("purchased"))
    }

    @Test
    fun webShopOpensWithTheParamsSet() {
        SayKit.Purchases.setWebShopParams("user-1", "summer_sale")
        SayKit.Purchases.showWebShop(externalId = null, context = null, showResultDialog = true)
        Game.until { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals("https://shop.saykit.example/weltevex_game?external_id=user-1&context=summer_sale", shadowOf(app).nextStartedActivity!!.dataString)
    }
}
