package pellevan.saykit.core

import com.android.billingclient.api.BillingClient
import kotlinx.coroutines.withContext

class BillingClientHandler(
    private val session: BillingSession,
    private val callback: PurchaseCallback
) {
    suspend fun invoke(billingClient: BillingClient): Any =
        withContext((session.components.dispatchers() as DispatcherProvider).dispatcher.value) {
            BillingQueryRunner(billingClient, callback, null).invoke(this)
        }
}
