package pellevan.saykit.core

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.ProductDetails
import com.google.gson.Gson
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import pellevan.saykit.feature.purchase.data.db.model.DbPendingPurchase
import pellevan.saykit.feature.purchase.data.db.model.DbProductInfo
import pellevan.saykit.feature.purchase.model.BillingProductType

interface BillingRequestHandler

/**
 * The game's purchase requests (SayKit.Purchases): JSON in, JSON answers. A product is `{"id", "type"}` with type
 * consumable / non_consumable / subscription; a purchase answers as `{"id", "token", "order_id", "type", "time",
 * "receipt", "signature"}`; a failure as `{"error": {"code": <Play Billing response code>, "message"}}`.
 */
class BillingRequestHandlerImpl(
    private val context: Context,
    private val scope: CoroutineScope,
    private val billingManager: BillingManagerImpl,
    private val components: AppComponent2,
    private val serverUrl: String,
    private val appKey: String?,
    private val httpClient: OkHttpClient,
) : BillingRequestHandler {
    var webShopExternalId: String? = null
        private set
    private var webShopContext: String? = null

    /** Whether the game wants a result dialog when the web shop returns. */
    var webShopShowResultDialog = false
        private set

    fun launchRequest(block: suspend () -> Unit) {
        scope.launch {
            try {
                block()
            } catch (e: Exception) {
                SdkLogger.log(components.logger, "BillingRequestHandler", "launchRequest", null, e)
            }
        }
    }

    fun request(callback: (String) -> Unit, block: suspend () -> String) {
        scope.launch {
            val answer = try {
                block()
            } catch (e: BillingException) {
                error(e.code, e.message)
            } catch (e: Exception) {
                SdkLogger.log(components.logger, "BillingRequestHandler", "request", null, e)
                error(BillingResponseCode.ERROR, e.message ?: e.toString())
            }
            callback(answer)
        }
    }

    suspend fun fetchProducts(productInfosJson: String?): String {
        val infos = JSONArray(productInfosJson ?: "[]").let { array -> List(array.length()) { productInfo(array.getJSONObject(it)) } }
        val details = billingManager.fetchProducts(infos)
        return JSONObject().put("products", JSONArray(details.map(::productJson))).toString()
    }

    suspend fun purchaseProduct(optionsJson: String?, offer: String?, placement: String?, extra: String?, productInfoJson: String?): String {
        val info = productInfo(JSONObject(productInfoJson ?: "{}"))
        SdkLogger.log(components.logger, "BillingRequestHandler", "purchaseProduct", "${info.id} options=$optionsJson")
        val purchase = billingManager.purchase(info, offer, placement, extra)
        return JSONObject().put("purchase", purchaseJson(purchase)).toString()
    }

    suspend fun acceptProduct(productDetailsJson: String?) {
        val json = JSONObject(productDetailsJson ?: "{}")
        billingManager.accept(json.getString("token"), json.toString())
    }

    /** Rewards come from SayPay, which keeps no rewards on this device; nothing to accept. */
    suspend fun acceptReward(rewardDetailsJson: String?) {
        SdkLogger.log(components.logger, "BillingRequestHandler", "acceptReward", "no reward stored for $rewardDetailsJson")
    }

    suspend fun checkInAppProduct(json: String?): String {
        val id = JSONObject(json ?: "{}").getString("id")
        return JSONObject().put("id", id).put("purchased", billingManager.purchased().any { it.productId == id }).toString()
    }

    /** [kinds]: comma-separated [PurchaseSource] keys; null = all. */
    suspend fun getNonConfirmedProducts(kinds: String?): String {
        val wanted = kinds?.split(',')?.map { it.trim() }?.toSet()
        val purchases = if (wanted == null || PurchaseSource.Iap.key in wanted) billingManager.nonConfirmed() else emptyList()
        return nonConfirmedJson(purchases)
    }

    suspend fun getPurchasedProducts(): String = purchasesJson(billingManager.purchased())

    suspend fun getStoreCountryCode(): String =
        JSONObject().put("country_code", billingManager.dependencies.googleBilling.countryCode()).toString()

    /** Answers the owned products; [popupDisplayMode] is the game's choice of a result popup, logged. */
    suspend fun restorePurchases(popupDisplayMode: Int): String {
        SdkLogger.log(components.logger, "BillingRequestHandler", "restorePurchases", "popupDisplayMode=$popupDisplayMode")
        return purchasesJson(billingManager.restore())
    }

    /** [callback] gets ("iap", the not-confirmed purchases JSON) when the store hands over purchases nobody waited for. */
    fun setOnNonConfirmedPurchasesReceived(callback: ((String, String) -> Unit)?) {
        billingManager.nonConfirmedListener = callback?.let { cb -> { purchases -> cb(PurchaseSource.Iap.key, nonConfirmedJson(purchases)) } }
    }

    fun setWebShopParams(externalId: String?, context: String?) {
        webShopExternalId = externalId
        webShopContext = context
    }

    /** Asks SayKit's server whether the web shop is open for this game and opens it in the browser with the params. */
    fun showWebShop(externalId: String?, context: String?, showResultDialog: Boolean) {
        webShopShowResultDialog = showResultDialog
        val ext = externalId ?: webShopExternalId
        val ctx = context ?: webShopContext
        scope.launch {
            val verification = verifyWebShop(ext, ctx)
            val url = verification?.paymentUrl
            if (verification?.isAvailable != true || url == null) {
                SdkLogger.log(components.logger, "BillingRequestHandler", "showWebShop", "unavailable: ${verification?.status}")
                return@launch
            }
            val uri = Uri.parse(url).buildUpon()
            ext?.let { uri.appendQueryParameter("external_id", it) }
            ctx?.let { uri.appendQueryParameter("context", it) }
            this@BillingRequestHandlerImpl.context.startActivity(
                Intent(Intent.ACTION_VIEW, uri.build()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
            )
        }
    }

    private suspend fun verifyWebShop(externalId: String?, context: String?): VerificationResponse? =
        withContext(components.dispatchers.ioDispatcher) {
            val body = JSONObject().put("app_key", appKey).put("external_id", externalId).put("context", context)
            val request = Request.Builder().url("$serverUrl/webshop/verify")
                .post(body.toString().toRequestBody("application/json".toMediaType())).build()
            try {
                httpClient.newCall(request).execute().use { response ->
                    if (response.isSuccessful) Gson().fromJson(response.body!!.string(), VerificationResponse::class.java) else null
                }
            } catch (e: IOException) {
                SdkLogger.log(components.logger, "BillingRequestHandler", "verifyWebShop", null, e)
                null
            }
        }

    private fun productInfo(json: JSONObject): DbProductInfo {
        val key = json.optString("type", BillingProductType.Consumable.key)
        val type = BillingProductType.entries.firstOrNull { it.key == key }
            ?: throw BillingException(BillingResponseCode.DEVELOPER_ERROR, "Unknown product type $key")
        return DbProductInfo(json.getString("id"), type)
    }

    private fun productJson(details: ProductDetails): JSONObject {
        val price = details.oneTimePurchaseOfferDetails?.let { Triple(it.formattedPrice, it.priceAmountMicros, it.priceCurrencyCode) }
            ?: details.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.firstOrNull()
                ?.let { Triple(it.formattedPrice, it.priceAmountMicros, it.priceCurrencyCode) }
        return JSONObject().put("id", details.productId).put("title", details.title).put("description", details.description)
            .put("price", price?.first).put("price_micros", price?.second).put("currency", price?.third)
    }

    private fun purchaseJson(p: DbPendingPurchase) = JSONObject().put("id", p.productId).put("token", p.purchaseToken)
        .put("order_id", p.orderId).put("type", p.productType.key).put("time", p.purchaseTime)
        .put("receipt", p.purchaseJson).put("signature", p.signature)

    private fun purchasesJson(purchases: List<DbPendingPurchase>) =
        JSONObject().put("products", JSONArray(purchases.map(::purchaseJson))).toString()

    private fun nonConfirmedJson(purchases: List<DbPendingPurchase>) =
        JSONObject().put("purchases", JSONArray(purchases.map(::purchaseJson))).put("rewards", JSONArray()).toString()

    private fun error(code: Int, message: String?) =
        JSONObject().put("error", JSONObject().put("code", code).put("message", message)).toString()
}
