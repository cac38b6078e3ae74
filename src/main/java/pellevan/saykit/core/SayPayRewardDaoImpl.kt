package pellevan.saykit.core

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import pellevan.saykit.feature.purchase.data.db.BillingDatabase_Impl
import pellevan.saykit.feature.purchase.data.db.dao.SayPayRewardDao
import pellevan.saykit.feature.purchase.data.db.model.DbSayPayReward

class SayPayRewardDaoImpl(database: BillingDatabase_Impl) : SayPayRewardDao {
    private val __db: RoomDatabase = database
    private val __insertAdapterOfDbSayPayReward = object : EntityInsertAdapter<DbSayPayReward>() {
        override fun createQuery(): String = "INSERT OR REPLACE INTO `t9` (`c1`,`c2`,`c3`,`c4`) VALUES (?,?,?,?)"

        override fun bind(statement: SQLiteStatement, entity: DbSayPayReward) {
            statement.bindText(1, entity.rewardId)
            statement.bindText(2, entity.itemId)
            statement.bindLong(3, entity.quantity.toLong())
            statement.bindLong(4, if (entity.confirmed) 1L else 0L)
        }
    }

    override suspend fun insert(rewards: List<DbSayPayReward>) = performSuspending(__db, false, true) { _connection ->
        __insertAdapterOfDbSayPayReward.insert(_connection, rewards)
    }

    override suspend fun queryAll(): List<DbSayPayReward> = performSuspending(__db, true, false) { _connection ->
        val _stmt = _connection.prepare("SELECT * FROM t9")
        try {
            val _c1 = getColumnIndexOrThrow(_stmt, "c1")
            val _c2 = getColumnIndexOrThrow(_stmt, "c2")
            val _c3 = getColumnIndexOrThrow(_stmt, "c3")
            val _c4 = getColumnIndexOrThrow(_stmt, "c4")
            val _result = mutableListOf<DbSayPayReward>()
            while (_stmt.step()) {
                _result += DbSayPayReward(
                    rewardId = _stmt.getText(_c1),
                    itemId = _stmt.getText(_c2),
                    quantity = _stmt.getLong(_c3).toInt(),
                    confirmed = _stmt.getLong(_c4) != 0L,
                )
            }
            _result
        } finally {
            _stmt.close()
        }
    }

    override suspend fun setConfirmed(rewardId: String): Int = performSuspending(__db, false, true) { _connection ->
        val _stmt = _connection.prepare("UPDATE t9 SET c4 = 1 WHERE c1 = ? AND c4 = 0")
        try {
            _stmt.bindText(1, rewardId)
            _stmt.step()
            getTotalChangedRows(_connection)
        } finally {
            _stmt.close()
        }
    }
}
