package pellevan.saykit.core

import android.content.Intent
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.weltevex.game.server.BillingRoutes
import com.weltevex.game.server.SayKitServers
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class PurchasesTest {
    private val app = RuntimeEnvironment.getApplication()
    private val servers = SayKitServers.start()
    private val answers = LinkedBlockingQueue<String>()

    @After
    fun stop() = servers.close()

    private fun ask(graph: PurchasesGraph, block: suspend () -> String): JSONObject {
        graph.handler.request({ answers.put(it) }, block)
        return JSONObject(answers.poll(10, TimeUnit.SECONDS)!!)
    }

    private fun receipt(productId: String, token: String) =
        """{"orderId":"GPA.$token","packageName":"com.weltevex.game","productId":"$productId","purchaseTime":1700000000000,"purchaseState":0,"purchaseToken":"$token","acknowledged":false}"""

    private fun signedByPlay(receipt: String) = Purchase(receipt, servers.routes(BillingRoutes::class.java).sign(receipt))

    @Test
    fun handedInPurchaseIsValidatedKeptUntilAcceptedThenOwnedAcrossGraphs() {
        val graph = PurchasesGraph(app)
        ask(graph) { graph.handler.fetchProducts("""[{"id":"vip","type":"subscription"}]""") }
        val received = LinkedBlockingQueue<String>()
        graph.handler.setOnNonConfirmedPurchasesReceived { kind, json -> received.put("$kind $json") }
        val ok = BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build()
        val forged = Purchase(receipt("no_ads", "forged"), servers.routes(BillingRoutes::class.java).sign(receipt("coins", "forged")))
        graph.google.onPurchasesUpdated(ok, listOf(signedByPlay(receipt("vip", "tok-vip")), forged))
        assertTrue(received.poll(10, TimeUnit.SECONDS)!!.startsWith("iap "))

        val pending = ask(graph) { graph.handler.getNonConfirmedProducts("iap") }.getJSONArray("purchases")
        assertEquals(1, pending.length())
        assertEquals("tok-vip", pending.getJSONObject(0).getString("token"))
        assertEquals(0, ask(graph) { graph.handler.getPurchasedProducts() }.getJSONArray("products").length())

        ask(graph) { graph.handler.acceptProduct("""{"id":"vip","token":"tok-vip"}"""); "{}" }
        val purchased = ask(graph) { graph.handler.getPurchasedProducts() }.getJSONArray("products")
        assertEquals("vip", purchased.getJSONObject(0).getString("id"))
        graph.close()

        val next = PurchasesGraph(app)
        assertEquals(0, ask(next) { next.handler.getNonConfirmedProducts(null) }.getJSONArray("purchases").length())
        assertEquals("vip", ask(next) { next.handler.restorePurchases(0) }.getJSONArray("products").getJSONObject(0).getString("id"))
        assertTrue(ask(next) { next.handler.checkInAppProduct("""{"id":"vip"}""") }.getBoolean("purchased"))
        assertEquals(1700000000000 + TimeUnit.DAYS.toMillis(30), runBlocking { next.manager.subscriptionExpiration() })
        next.close()
    }

    @Test
    fun webShopOpensWithTheParamsSet() {
        val graph = PurchasesGraph(app)
        graph.handler.setWebShopParams("user-1", "summer_sale")
        graph.handler.showWebShop(externalId = null, context = null, showResultDialog = true)
        var opened: Intent? = null
        for (i in 0 until 100) {
            opened = shadowOf(app).nextStartedActivity ?: run { Thread.sleep(50); null }
            if (opened != null) break
        }
        assertEquals("https://shop.saykit.example/app-key?external_id=user-1&context=summer_sale", opened!!.dataString)
        graph.close()
    }
}
