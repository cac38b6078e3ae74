package pellevan.saykit.core

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.QueryPurchasesParams
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine

/** Asks Play for the purchases of one product type the user owns; answers a [BillingResponse] holding them. */
class BillingQueryRunner(
    private val billingClient: BillingClient,
    private val type: PurchaseCallback,
) {
    suspend fun invoke(scope: CoroutineScope): BillingResponse = suspendCancellableCoroutine { cont ->
        val params = QueryPurchasesParams.newBuilder().setProductType(type.storeType).build()
        billingClient.queryPurchasesAsync(params) { result, purchases -> cont.resume(BillingResponse(result, purchases)) }
    }
}
