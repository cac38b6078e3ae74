package pellevan.saykit.feature.purchase.data.db.dao

import androidx.room.Dao
import pellevan.saykit.feature.purchase.data.db.model.DbPurchaseRequest
import pellevan.saykit.feature.purchase.model.BillingStore

/** Times are in ms, as stored. */
@Dao
interface PurchaseRequestDao {
    suspend fun query(purchaseId: String, store: BillingStore): DbPurchaseRequest?
    suspend fun queryLast(productId: String, store: BillingStore): DbPurchaseRequest?
    suspend fun insert(purchaseRequest: DbPurchaseRequest)
    suspend fun updatePurchaseId(productId: String, store: BillingStore, createdAt: Long, purchaseId: String)
    suspend fun deleteOldest(store: BillingStore, maxRequestCount: Int)
    suspend fun delete(productId: String, store: BillingStore, createdAt: Long)
}
