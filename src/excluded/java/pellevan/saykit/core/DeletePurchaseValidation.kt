package pellevan.saykit.core

import pellevan.saykit.feature.purchase.data.db.dao.PurchaseValidationDao

internal class DeletePurchaseValidation (
    private val storage: BillingStorage,
    private val purchaseToken: String,
) {
    suspend operator fun invoke() {
        storage.dependencies.logger().logMethod("BillingStorage", "deletePurchaseValidation", "purchaseToken=$purchaseToken")
        val dao: PurchaseValidationDao = storage.dependencies.purchaseValidationDao()
        dao.delete(purchaseToken)
    }
}
