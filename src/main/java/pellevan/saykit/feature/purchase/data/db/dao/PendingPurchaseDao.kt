package pellevan.saykit.feature.purchase.data.db.dao

import androidx.room.Dao
import pellevan.saykit.feature.purchase.data.db.model.DbPendingPurchase

@Dao
interface PendingPurchaseDao {
    suspend fun insert(purchase: DbPendingPurchase)
    suspend fun queryAll(): List<DbPendingPurchase>
    suspend fun setAccepted(purchaseToken: String, acceptedJson: String): Int
}
