/*
 * Logs the purchase token first, then deletes the matching purchase validation record by that
 * token through the database's PurchaseValidationDao.
 */
package pellevan.saykit.core

import pellevan.saykit.feature.purchase.data.db.dao.PurchaseValidationDao

internal class DeletePurchaseValidation (
    private val storage: PurchaseDatabase,
    private val purchaseToken: String,
) {
    suspend operator fun invoke() {
        SdkLogger.log(storage.logger, "BillingStorage", "deletePurchaseValidation", "purchaseToken=$purchaseToken")
        val dao: PurchaseValidationDao = storage.purchaseValidationDao
        dao.delete(purchaseToken)
    }
}
