package pellevan.saykit.core

import android.app.Application
import org.robolectric.RuntimeEnvironment
import com.android.billingclient.api.BillingClient.BillingResponseCode
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class PurchasesStoreUnreachableTest {
    @Test
    fun fetchAndPurchaseAnswerTheStoresRefusal() {
        val app = RuntimeEnvironment.getApplication()
        val graph = PurchasesGraph(app)
        val answers = LinkedBlockingQueue<String>()
        graph.handler.request({ answers.put(it) }) { graph.handler.fetchProducts("""[{"id":"coins","type":"consumable"}]""") }
        val fetched = JSONObject(answers.poll(10, TimeUnit.SECONDS)!!).getJSONObject("error")
        assertEquals(BillingResponseCode.BILLING_UNAVAILABLE, fetched.getInt("code"))

        graph.handler.request({ answers.put(it) }) {
            graph.handler.purchaseProduct(null, "offer", "shop", null, """{"id":"coins","type":"consumable"}""")
        }
        val bought = JSONObject(answers.poll(10, TimeUnit.SECONDS)!!).getJSONObject("error")
        assertEquals(BillingResponseCode.BILLING_UNAVAILABLE, bought.getInt("code"))
        graph.close()
    }
}
