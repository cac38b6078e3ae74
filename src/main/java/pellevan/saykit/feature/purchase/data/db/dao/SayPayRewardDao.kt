package pellevan.saykit.feature.purchase.data.db.dao

import androidx.room.Dao
import pellevan.saykit.feature.purchase.data.db.model.DbSayPayReward

@Dao
interface SayPayRewardDao {
    suspend fun insert(rewards: List<DbSayPayReward>)
    suspend fun queryAll(): List<DbSayPayReward>
    suspend fun setConfirmed(rewardId: String): Int
}
