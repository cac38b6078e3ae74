package pellevan.saykit.feature.purchase.data.db.dao

import androidx.room.Dao
import pellevan.saykit.feature.purchase.data.db.model.DbFailedConfirmation

@Dao
interface FailedConfirmationDao {
    suspend fun delete(confirmation: DbFailedConfirmation)
    suspend fun deleteAll()
    suspend fun delete(purchaseId: String)
    suspend fun insert(confirmation: DbFailedConfirmation)
    suspend fun insert(confirmations: List<DbFailedConfirmation>)
    suspend fun queryAll(): List<DbFailedConfirmation>
    suspend fun query(purchaseId: String): DbFailedConfirmation?
}
