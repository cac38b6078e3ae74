package pellevan.saykit.feature.purchase.data.db.dao

import androidx.room.Dao
import pellevan.saykit.feature.purchase.data.db.model.DbAmazonPurchase

@Dao
abstract class AmazonPurchaseDao {
    abstract suspend fun insert(purchases: List<DbAmazonPurchase>)
    abstract suspend fun insert(purchase: DbAmazonPurchase)
    abstract suspend fun queryAll(receiptIds: List<String>): List<DbAmazonPurchase>
    abstract suspend fun queryAll(): List<DbAmazonPurchase>
    abstract suspend fun queryAnyNonConfirmedReceiptId(): String?
    abstract suspend fun setConfirmed(receiptId: String)
    abstract suspend fun deleteAll()
    abstract suspend fun deleteOtherUsers(userId: String)
    abstract suspend fun delete(receiptIds: List<String>)
}
