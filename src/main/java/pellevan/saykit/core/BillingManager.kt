package pellevan.saykit.core

import android.content.Context
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject
import pellevan.saykit.feature.purchase.data.db.BillingDatabase
import pellevan.saykit.feature.purchase.data.db.model.DbFailedConfirmation
import pellevan.saykit.feature.purchase.data.db.model.DbPendingPurchase
import pellevan.saykit.feature.purchase.data.db.model.DbProductInfo
import pellevan.saykit.feature.purchase.data.db.model.DbPurchaseRequest
import pellevan.saykit.feature.purchase.model.BillingProductType
import pellevan.saykit.feature.purchase.model.BillingStore

interface BillingManager

/**
 * Store purchases: asks Google Play through [GoogleBilling], has every purchase validated by SayKit's server and
 * keeps valid ones in the billing database as not confirmed until the game accepts them. The web shop's purchases and
 * rewards wait there too ([sayPay]).
 */
class BillingManagerImpl(val dependencies: Dependencies) : BillingManager {
    class Dependencies(
        val context: Context,
        val components: AppComponent2,
        val database: BillingDatabase,
        val googleBilling: GoogleBilling,
        val validator: PurchaseValidator,
    ) {
        /** Where the subscription's expiry (runtime.vip_expire_at) comes from. */
        val remoteConfigManager: RemoteConfigManager get() = components.remoteConfigManager
    }

    /** Told about not confirmed purchases and rewards: the store's that no purchase waited for, the web shop's. */
    internal var nonConfirmedListener: ((purchases: List<NotConfirmedProduct>, rewards: List<NotConfirmedProduct>) -> Unit)? = null

    /** Tokens and reward ids handed to the game ([PendingPurchaseNotifier]) and not accepted yet. */
    val pendingNotConfirmed: MutableSet<String> = ConcurrentHashMap.newKeySet()

    internal val sayPay = SayPayStorage(dependencies.components, dependencies.database)

    private val db get() = dependencies.database
    private val google get() = dependencies.googleBilling

    init {
        google.onPurchases = { purchases ->
            val stored = handlePurchases(purchases)
            handleNotConfirmed(stored.map(::notConfirmed), emptyList())
        }
    }

    private fun log(method: String, message: String?) = SdkLogger.log(dependencies.components.logger, "BillingManager", method, message)

    suspend fun fetchProducts(products: List<DbProductInfo>): List<ProductDetails> {
        db.billingProductInfoDao().insert(products)
        return products.groupBy { ProductTypeMapper.toStoreProductType(it.productType) }
            .flatMap { (type, infos) -> google.queryProducts(infos.map { it.id }, type) }
    }

    /** Buys [product]; answers the validated, stored purchase, or throws [BillingException]. */
    suspend fun purchase(product: DbProductInfo, offer: String?, placement: String?, extra: String?): DbPendingPurchase {
        db.billingProductInfoDao().insert(product)
        val request = DbPurchaseRequest(
            product.id, System.currentTimeMillis(), BillingStore.Google, product.productType, null, offer, placement, extra,
        )
        db.purchaseRequestDao().insert(request)
        db.purchaseRequestDao().deleteOldest(BillingStore.Google, MAX_REQUESTS)
        val activity = dependencies.components.activityTracker.activityFlow.value
        val purchases = google.purchase(activity, product.id, ProductTypeMapper.toStoreProductType(product.productType), offer)
        return handlePurchases(purchases).firstOrNull { it.productId == product.id }
            ?: throw BillingException(BillingResponseCode.ERROR, "Purchase of ${product.id} was not validated")
    }

    /** Validates the store's purchased (not pending) purchases and stores the valid ones not yet stored. */
    suspend fun handlePurchases(purchases: List<Purchase>): List<DbPendingPurchase> {
        val known = db.pendingPurchaseDao().queryAll().map { it.purchaseToken }.toSet()
        return purchases.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED && it.purchaseToken !in known }
            .mapNotNull { purchase ->
                val productId = purchase.products.first()
                val request = db.purchaseRequestDao().queryLast(productId, BillingStore.Google)
                val type = request?.productType
                    ?: db.billingProductInfoDao().query(listOf(productId)).firstOrNull()?.productType
                    ?: BillingProductType.Consumable
                val validation = dependencies.validator.validate(
                    Google(purchase.originalJson, purchase.signature), purchase.purchaseToken, productId, type,
                )
                db.purchaseValidationDao().insert(validation)
                if (validation.status != ResponseStatus.Valid) {
                    log("handlePurchases", "$productId not valid: ${validation.status}")
                    return@mapNotNull null
                }
                if (request != null && request.purchaseId == null) {
                    db.purchaseRequestDao().updatePurchaseId(productId, BillingStore.Google, request.createdAt, purchase.purchaseToken)
                }
                DbPendingPurchase(
                    productId, purchase.purchaseTime, type, purchase.orderId ?: purchase.purchaseToken, null,
                    purchase.purchaseToken, purchase.originalJson, purchase.signature, 0.0,
                ).also { db.pendingPurchaseDao().insert(it) }
            }
    }

    suspend fun nonConfirmed(): List<DbPendingPurchase> = db.pendingPurchaseDao().queryAll().filter { it.acceptedJson == null }

    /** The not confirmed purchases (the store's and the web shop's) and rewards of [kinds] ([PurchaseSource] keys). */
    internal suspend fun fetchNotConfirmed(kinds: Set<String>): NotConfirmedProductsResult {
        val purchases = if (PurchaseSource.Iap.key in kinds) {
            nonConfirmed().map(::notConfirmed) + sayPay.notConfirmedPurchases().map { p ->
                NotConfirmedProduct(p.productId, p.purchaseId, JSONObject().put("id", p.productId).put("token", p.purchaseId)
                    .put("order_id", p.purchaseId).put("quantity", p.quantity).put("amount", p.amount))
            }
        } else emptyList()
        val rewards = if (PurchaseSource.Reward.key in kinds) {
            sayPay.notConfirmedRewards().map { r ->
                NotConfirmedProduct(r.rewardId, null, JSONObject().put("id", r.rewardId).put("item_id", r.itemId).put("quantity", r.quantity))
            }
        } else emptyList()
        return NotConfirmedProductsResult(purchases, rewards)
    }

    /** Hands [purchases] and [rewards] to the game, when there are any. */
    internal fun handleNotConfirmed(purchases: List<NotConfirmedProduct>, rewards: List<NotConfirmedProduct>) {
        if (purchases.isNotEmpty() || rewards.isNotEmpty()) nonConfirmedListener?.invoke(purchases, rewards)
    }

    private fun notConfirmed(p: DbPendingPurchase) = NotConfirmedProduct(p.productId, p.purchaseToken, purchaseJson(p))

    /** Owned products: accepted purchases that are not consumed. */
    suspend fun purchased(): List<DbPendingPurchase> =
        db.pendingPurchaseDao().queryAll().filter { it.acceptedJson != null && it.productType != BillingProductType.Consumable }

    /**
     * Marks the purchase accepted and confirms it with the store; a confirmation the store refuses is kept for later,
     * and once the store takes one the kept ones are retried. A web shop purchase is marked confirmed.
     */
    suspend fun accept(purchaseToken: String, acceptedJson: String) {
        pendingNotConfirmed.remove(purchaseToken)
        if (db.pendingPurchaseDao().setAccepted(purchaseToken, acceptedJson) == 0) {
            if (!sayPay.confirmPurchase(purchaseToken)) log("accept", "no not-confirmed purchase $purchaseToken")
            return
        }
        val purchase = db.pendingPurchaseDao().queryAll().first { it.purchaseToken == purchaseToken }
        if (confirm(DbFailedConfirmation(purchaseToken, purchase.productType))) retryFailedConfirmations()
    }

    /** Marks the web shop's reward [rewardId] confirmed. */
    suspend fun acceptReward(rewardId: String) {
        pendingNotConfirmed.remove(rewardId)
        if (!sayPay.confirmReward(rewardId)) log("acceptReward", "no not-confirmed reward $rewardId")
    }

    /** Retries store confirmations that failed before. */
    suspend fun retryFailedConfirmations() {
        db.failedConfirmationDao().queryAll().forEach { confirm(it) }
    }

    private suspend fun confirm(confirmation: DbFailedConfirmation): Boolean {
        try {
            google.confirm(confirmation.purchaseId, confirmation.productType)
            db.failedConfirmationDao().delete(confirmation)
            return true
        } catch (e: BillingException) {
            log("confirm", "${confirmation.purchaseId}: store answered ${e.code} ${e.message}")
            db.failedConfirmationDao().insert(confirmation)
            return false
        }
    }

    /** Takes in what the store says the user owns; false when the store can't be reached (the stored purchases stand). */
    suspend fun restore(): Boolean {
        try {
            handlePurchases(google.queryOwned().filter { it.isAcknowledged })
                .forEach { accept(it.purchaseToken, "{\"restored\":true}") }
            return true
        } catch (e: BillingException) {
            log("restore", "store answered ${e.code} ${e.message}; answering stored purchases")
            return false
        }
    }

    private companion object {
        const val MAX_REQUESTS = 50
    }
}
