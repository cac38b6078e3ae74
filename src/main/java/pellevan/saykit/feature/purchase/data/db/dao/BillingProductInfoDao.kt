package pellevan.saykit.feature.purchase.data.db.dao

import androidx.room.Dao
import pellevan.saykit.feature.purchase.data.db.model.DbProductInfo

@Dao
interface BillingProductInfoDao {
    suspend fun insert(infos: List<DbProductInfo>)
    suspend fun insert(info: DbProductInfo)
    suspend fun query(ids: List<String>): List<DbProductInfo>
}
