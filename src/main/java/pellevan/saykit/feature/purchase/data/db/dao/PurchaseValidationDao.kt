package pellevan.saykit.feature.purchase.data.db.dao

import androidx.room.Dao
import pellevan.saykit.feature.purchase.data.db.model.DbPurchaseValidation

@Dao
interface PurchaseValidationDao {
    suspend fun insert(validation: DbPurchaseValidation)
    suspend fun query(purchaseToken: String): DbPurchaseValidation?
    suspend fun delete(purchaseToken: String)
}
