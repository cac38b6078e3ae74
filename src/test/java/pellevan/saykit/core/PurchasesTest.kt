package pellevan.saykit.core

import android.content.Intent
import android.net.Uri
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
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import pellevan.bridge.unity.SayKitBridgeActivity
import pellevan.saykit.R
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

    /** Android's part: the web shop (in the browser) links back into the game, whose activity Android starts with the link. */
    private fun linkBack(uri: String) =
        Robolectric.buildActivity(SayKitBridgeActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE)).setup()

    @Test
    fun webShopResultsReachTheGameUntilAcceptedAndShowWhenAsked() {
        val shop = servers.routes(BillingRoutes::class.java)
        val received = LinkedBlockingQueue<JSONObject>()
        SayKit.Purchases.setOnNonConfirmedPurchasesReceived { kind, json -> received.put(JSONObject(json).put("kind", kind)) }
        SayKit.Purchases.setWebShopParams("user-2", null)
        SayKit.Purchases.showWebShop(externalId = null, context = null, showResultDialog = false)
        // on the web shop page the user buys gems and the shop grants coins, then it links back into the game
        val bought = shop.webShopPurchase("user-2", "gems_pack", 1, "Gems pack", 499)
        val granted = shop.webShopReward("user-2", "coins", 100, "Coins")
        linkBack("weltevex://webshop?state=purchase&order=$bought")
        val handed = List(2) { received.poll(10, TimeUnit.SECONDS)!! }.associateBy { it.getString("kind") }
        assertEquals(setOf("iap", "reward"), handed.keys)
        val purchase = handed.getValue("iap").getJSONArray("purchases").getJSONObject(0)
        assertEquals("gems_pack" to bought, purchase.getString("id") to purchase.getString("token"))
        val reward = handed.getValue("reward").getJSONArray("rewards").getJSONObject(0)
        assertEquals(granted to "coins", reward.getString("id") to reward.getString("item_id"))
        val waiting = ask { SayKit.Purchases.getNonConfirmedProducts(null, it) }
        assertEquals(1 to 1, waiting.getJSONArray("purchases").length() to waiting.getJSONArray("rewards").length())

        SayKit.Purchases.acceptProduct(purchase.toString())
        SayKit.Purchases.acceptReward(reward.toString())
        Game.until { ask { SayKit.Purchases.getNonConfirmedProducts(null, it) }.toString() == """{"purchases":[],"rewards":[]}""" }
        assertEquals("""{"purchases":[],"rewards":[]}""", ask { SayKit.Purchases.getNonConfirmedProducts(null, it) }.toString())
        // a second way back: the server still lists both, the game gets nothing again
        linkBack("weltevex://saypay?order=$bought")
        Game.until { servers.requests.count { it.path == "/saypay/transactions" } == 2 }
        Thread.sleep(300)
        Game.awaitLogic()
        assertNull(received.poll())
        assertNull(ShadowAlertDialog.getLatestAlertDialog())

        // asked for the result dialog: a new reward shows the reward text
        SayKit.Purchases.showWebShop(externalId = null, context = null, showResultDialog = true)
        shop.webShopReward("user-2", "coins", 50, "Coins")
        linkBack("weltevex://webshop?state=purchase")
        Game.until { ShadowAlertDialog.getLatestAlertDialog() != null }
        val dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals(app.getString(R.string.sk_payments_reward_success_title), dialog.title)
        assertEquals(app.getString(R.string.sk_payments_reward_success_message), dialog.message)
        assertEquals("reward", received.poll(10, TimeUnit.SECONDS)!!.getString("kind"))
    }
}
