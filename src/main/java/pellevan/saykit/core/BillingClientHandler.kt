/*
 * Runs a BillingQueryRunner for the given client and callback on the session's IO dispatcher,
 * returning its result to the suspending caller.
 */
package pellevan.saykit.core

import com.android.billingclient.api.BillingClient
import kotlinx.coroutines.withContext

class BillingClientHandler(
    private val session: BillingSession,
    private val callback: PurchaseCallback
) {
    suspend fun invoke(billingClient: BillingClient): Any =
        withContext(session.components.dispatchers.ioDispatcher) {
            BillingQueryRunner(billingClient, callback).invoke(this)
        }
}
