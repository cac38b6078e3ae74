package pellevan.saykit.core

import com.android.billingclient.api.BillingClient

/** Play Billing's product type a query or purchase runs with. */
enum class PurchaseCallback(val storeType: String) {
    InApp(BillingClient.ProductType.INAPP),
    Subscription(BillingClient.ProductType.SUBS),
}
