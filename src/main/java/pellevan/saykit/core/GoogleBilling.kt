package pellevan.saykit.core

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingConfig
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.GetBillingConfigParams
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.resume
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.suspendCancellableCoroutine
import pellevan.saykit.feature.purchase.model.BillingProductType

/** Failure the store answered: Play Billing's response code and message. */
class BillingException(val code: Int, message: String?) : Exception(message)

/**
 * SayKit's side of Google Play Billing: one [BillingClient], connected on demand. Purchases the store hands to
 * [onPurchasesUpdated] answer the purchase in flight, or go to [onPurchases] when none is.
 */
class GoogleBilling(
    context: Context,
    override val components: AppComponent2,
) : BillingSession, PurchasesUpdatedListener {
    val client: BillingClient = BillingClient.newBuilder(context)
        .setListener(this)
        .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
        .build()

    /** Receives purchases nobody is waiting for (pending ones completed, bought outside the game). */
    var onPurchases: (suspend (List<Purchase>) -> Unit)? = null

    private val connectMutex = Mutex()
    private val productDetails = ConcurrentHashMap<String, ProductDetails>()

    @Volatile
    private var inFlight: CompletableDeferred<BillingResponse>? = null

    private fun log(method: String, message: String?) = SdkLogger.log(components.logger, "GoogleBilling", method, message)

    /** Connects if needed; throws [BillingException] when the store can't be reached. */
    suspend fun connect() = connectMutex.withLock {
        if (client.isReady) return@withLock
        val result = suspendCancellableCoroutine { cont ->
            client.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(result: BillingResult) {
                    if (cont.isActive) cont.resume(result)
                }

                override fun onBillingServiceDisconnected() {
                    log("onBillingServiceDisconnected", null)
                }
            })
        }
        log("connect", "code=${result.responseCode} message=${result.debugMessage}")
        result.orThrow()
    }

    suspend fun queryProducts(ids: List<String>, type: PurchaseCallback): List<ProductDetails> {
        connect()
        val params = QueryProductDetailsParams.newBuilder().setProductList(
            ids.map { QueryProductDetailsParams.Product.newBuilder().setProductId(it).setProductType(type.storeType).build() },
        ).build()
        val response = suspendCancellableCoroutine { cont ->
            client.queryProductDetailsAsync(params) { result, list -> cont.resume(BillingResponse(result, list)) }
        }
        response.billingResult.orThrow()
        @Suppress("UNCHECKED_CAST")
        val details = response.data as List<ProductDetails>
        details.forEach { productDetails[it.productId] = it }
        return details
    }

    /**
     * Launches Play's purchase screen and waits for the store's answer; the purchases bought, or [BillingException].
     * A subscription is bought with its offer [offerId] (its first offer when it has none of that id).
     */
    suspend fun purchase(activity: Activity?, productId: String, type: PurchaseCallback, offerId: String?): List<Purchase> {
        log("purchase", productId)
        val waiter = CompletableDeferred<BillingResponse>()
        inFlight = waiter
        try {
            connect()
            val details = productDetails[productId] ?: queryProducts(listOf(productId), type).firstOrNull()
                ?: throw BillingException(BillingResponseCode.ITEM_UNAVAILABLE, "Unknown product $productId")
            val product = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details)
            val offers = details.subscriptionOfferDetails
            (offers?.firstOrNull { offerId != null && it.offerId == offerId } ?: offers?.firstOrNull())?.let { product.setOfferToken(it.offerToken) }
            val flowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(product.build())).build()
            val activityOrThrow = activity ?: throw BillingException(BillingResponseCode.DEVELOPER_ERROR, "No activity")
            client.launchBillingFlow(activityOrThrow, flowParams).orThrow()
            val response = waiter.await()
            response.billingResult.orThrow()
            @Suppress("UNCHECKED_CAST")
            return response.data as List<Purchase>
        } finally {
            if (inFlight === waiter) inFlight = null
        }
    }

    override fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?) {
        log("onPurchasesUpdated", "code=${result.responseCode} purchases=${purchases?.map { it.products }}")
        val waiter = inFlight
        if (waiter != null && !waiter.isCompleted) {
            waiter.complete(BillingResponse(result, purchases.orEmpty()))
        } else if (result.responseCode == BillingResponseCode.OK && !purchases.isNullOrEmpty()) {
            val handler = onPurchases ?: return
            components.coroutineScopeLogic.launch { handler(purchases) }
        }
    }

    /** Consumes a consumable, acknowledges anything else. */
    suspend fun confirm(purchaseToken: String, type: BillingProductType) {
        connect()
        val result = suspendCancellableCoroutine { cont ->
            if (type == BillingProductType.Consumable) {
                client.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build()) { r, _ -> cont.resume(r) }
            } else {
                client.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build()) { r -> cont.resume(r) }
            }
        }
        result.orThrow()
    }

    /** Purchases Play says the user owns, of both product types. */
    suspend fun queryOwned(): List<Purchase> {
        connect()
        return PurchaseCallback.entries.flatMap { type ->
            val response = BillingClientHandler(this, type).invoke(client) as BillingResponse
            response.billingResult.orThrow()
            @Suppress("UNCHECKED_CAST")
            response.data as List<Purchase>
        }
    }

    suspend fun countryCode(): String {
        connect()
        val response = suspendCancellableCoroutine { cont ->
            client.getBillingConfigAsync(GetBillingConfigParams.newBuilder().build()) { r, config -> cont.resume(BillingResponse(r, config)) }
        }
        response.billingResult.orThrow()
        return (response.data as BillingConfig).countryCode
    }

    private fun BillingResult.orThrow() {
        if (responseCode != BillingResponseCode.OK) throw BillingException(responseCode, debugMessage)
    }
}
