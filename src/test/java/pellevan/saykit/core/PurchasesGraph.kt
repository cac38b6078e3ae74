package pellevan.saykit.core

import android.app.Application
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import pellevan.saykit.feature.purchase.data.db.BillingDatabase

/** The purchase services built as the graph builds them, over the same files each time. */
class PurchasesGraph(app: Application) {
    val components = ServiceLocator.run { init(app); appComponent.value }
    val database = BillingDatabase.create(app)
    val google = GoogleBilling(app, components)
    val manager = BillingManagerImpl(
        BillingManagerImpl.Dependencies(app, components, database, google, PurchaseValidator(BILLING_SERVER, "app-key", components, ServiceLocator.httpClient.value)),
    )
    val handler = BillingRequestHandlerImpl(
        app, CoroutineScope(SupervisorJob() + Dispatchers.IO), manager, components, BILLING_SERVER, "app-key", ServiceLocator.httpClient.value,
    )

    fun close() = database.close()

    companion object {
        const val BILLING_SERVER = "https://billing.saykit.example"
    }
}
