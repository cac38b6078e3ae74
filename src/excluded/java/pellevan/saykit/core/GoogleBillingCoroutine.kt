/*
 * Logs the product id under the GoogleBilling tag, then returns the Result of billing.purchase as
 * is.
 */
package pellevan.saykit.core

internal class GoogleBillingCoroutine(
    private val billing: GoogleBilling,
    private val productId: String,
    private val request: PurchaseRequest,
) {
    suspend fun execute(): Result<Unit> {
        Logger2.log(billing.appServices.logger, "GoogleBilling", productId, null)
        return billing.purchase(productId, request)
    }
}
