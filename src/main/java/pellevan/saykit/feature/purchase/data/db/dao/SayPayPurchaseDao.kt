package pellevan.saykit.feature.purchase.data.db.dao

import androidx.room.Dao
import pellevan.saykit.feature.purchase.data.db.model.DbSayPayPurchase

@Dao
interface SayPayPurchaseDao {
    suspend fun insert(purchases: List<DbSayPayPurchase>)
    suspend fun queryAll(): List<DbSayPayPurchase>
    suspend fun setConfirmed(purchaseId: String): Int
}
