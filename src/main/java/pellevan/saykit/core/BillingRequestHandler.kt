package pellevan.saykit.core

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.ProductDetails
import com.google.gson.Gson
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import pellevan.saykit.R
import pellevan.saykit.feature.purchase.data.db.model.DbPendingPurchase
import pellevan.saykit.feature.purchase.data.db.model.DbProductInfo
import pellevan.saykit.feature.purchase.data.db.model.DbSayPayPurchase
import pellevan.saykit.feature.purchase.data.db.model.DbSayPayReward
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

    /** A web shop reward, as the game was handed it (its `id`). */
    suspend fun acceptReward(rewardDetailsJson: String?) {
        billingManager.acceptReward(JSONObject(rewardDetailsJson ?: "{}").getString("id"))
    }

    suspend fun checkInAppProduct(json: String?): String {
        val id = JSONObject(json ?: "{}").getString("id")
        return JSONObject().put("id", id).put("purchased", billingManager.purchased().any { it.productId == id }).toString()
    }

    /** [kinds]: comma-separated [PurchaseSource] keys; null = all. */
    suspend fun getNonConfirmedProducts(kinds: String?): String {
        val wanted = kinds?.split(',')?.map { it.trim() }?.toSet() ?: allKinds
        val result = billingManager.fetchNotConfirmed(wanted)
        return nonConfirmedJson(result.purchases, result.rewards)
    }

    suspend fun getPurchasedProducts(): String = purchasesJson(billingManager.purchased())

    suspend fun getStoreCountryCode(): String =
        JSONObject().put("country_code", billingManager.dependencies.googleBilling.countryCode()).toString()

    /** Answers the owned products; with a [popupDisplayMode] other than 0 the result is shown to the user. */
    suspend fun restorePurchases(popupDisplayMode: Int): String {
        SdkLogger.log(components.logger, "BillingRequestHandler", "restorePurchases", "popupDisplayMode=$popupDisplayMode")
        val storeReached = billingManager.restore()
        val owned = billingManager.purchased()
        if (popupDisplayMode != 0) {
            when {
                !storeReached -> showResult(R.string.sk_payments_restore_failed_title, null)
                owned.isEmpty() -> showResult(R.string.sk_payments_restore_success_title, R.string.sk_payments_restore_success_no_purchases_message)
                else -> showResult(R.string.sk_payments_restore_success_title, R.string.sk_payments_restore_success_has_purchase_message)
            }
        }
        return purchasesJson(owned)
    }

    /**
     * [callback] gets ("iap", the not-confirmed purchases JSON) and ("reward", the not-confirmed rewards JSON) when the
     * store hands over purchases nobody waited for, or the web shop's come in.
     */
    fun setOnNonConfirmedPurchasesReceived(callback: ((String, String) -> Unit)?) {
        billingManager.nonConfirmedListener = callback?.let { cb ->
            { purchases, rewards ->
                if (purchases.isNotEmpty()) cb(PurchaseSource.Iap.key, nonConfirmedJson(purchases, emptyList()))
                if (rewards.isNotEmpty()) cb(PurchaseSource.Reward.key, nonConfirmedJson(emptyList(), rewards))
            }
        }
    }

    /** SayKit's start: the store confirmations refused before are retried, the web shop user's results fetched. */
    fun start() {
        scope.launch {
            billingManager.retryFailedConfirmations()
            updateWebShop("start")
        }
    }

    /**
     * The web shop's results: asks the billing server for the web shop user's transactions, stores those not stored yet
     * as not confirmed and hands the not confirmed ones to the game; shows the new ones when the game asked for it.
     */
    suspend fun updateWebShop(logTag: String) {
        if (webShopExternalId == null) return
        val transactions = when (val answer = ServiceLocator.billingManager2.value.getTransactions()) {
            is Outcome.Success -> answer.value.transactions
            is Outcome.Failure -> return
        }
        val purchases = transactions.filter { it.type == "purchase" }
            .map { DbSayPayPurchase(it.transactionId, it.item.id, it.item.quantity, it.amount, false) }
        val rewards = transactions.filter { it.type == "reward" }
            .map { DbSayPayReward(it.transactionId, it.item.id, it.item.quantity, false) }
        val (newPurchases, newRewards) = MergeNotConfirmedAction(billingManager.sayPay, ArrayList(purchases), ArrayList(rewards)).mergeNotConfirmed()
        PendingPurchaseNotifier(true, billingManager, logTag, allKinds).notifyNotConfirmed()
        if (webShopShowResultDialog) {
            if (newPurchases.isNotEmpty()) showResult(R.string.sk_payments_purchase_success_title, R.string.sk_payments_purchase_success_message)
            if (newRewards.isNotEmpty()) showResult(R.string.sk_payments_reward_success_title, R.string.sk_payments_reward_success_message)
        }
    }

    /** Shows the user a result ([title], [message]) over the game's activity. */
    private suspend fun showResult(title: Int, message: Int?) = withContext(Dispatchers.Main) {
        val activity = components.activityTracker.activityFlow.value ?: return@withContext
        AlertDialog.Builder(activity).setTitle(title).apply { message?.let { setMessage(it) } }
            .setPositiveButton(android.R.string.ok, null).show()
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

    private val allKinds = PurchaseSource.values().map { it.key }.toSet()

    private fun purchasesJson(purchases: List<DbPendingPurchase>) =
        JSONObject().put("products", JSONArray(purchases.map(::purchaseJson))).toString()

    private fun nonConfirmedJson(purchases: List<NotConfirmedProduct>, rewards: List<NotConfirmedProduct>) =
        JSONObject().put("purchases", JSONArray(purchases.map { it.json })).put("rewards", JSONArray(rewards.map { it.json })).toString()

    private fun error(code: Int, message: String?) =
        JSONObject().put("error", JSONObject().put("code", code).put("message", message)).toString()
}

/** A store purchase as the game gets it. */
internal fun purchaseJson(p: DbPendingPurchase) = JSONObject().put("id", p.productId).put("token", p.purchaseToken)
    .put("order_id", p.orderId).put("type", p.productType.key).put("time", p.purchaseTime)
    .put("receipt", p.purchaseJson).put("signature", p.signature)
