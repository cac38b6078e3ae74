package pellevan.saykit.core

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import pellevan.saykit.feature.purchase.data.db.BillingDatabase_Impl
import pellevan.saykit.feature.purchase.data.db.dao.SayPayPurchaseDao
import pellevan.saykit.feature.purchase.data.db.model.DbSayPayPurchase

class SayPayPurchaseDaoImpl(database: BillingDatabase_Impl) : SayPayPurchaseDao {
    private val __db: RoomDatabase = database
    private val __insertAdapterOfDbSayPayPurchase = object : EntityInsertAdapter<DbSayPayPurchase>() {
        override fun createQuery(): String = "INSERT OR REPLACE INTO `t8` (`c1`,`c2`,`c3`,`c4`,`c5`) VALUES (?,?,?,?,?)"

        override fun bind(statement: SQLiteStatement, entity: DbSayPayPurchase) {
            statement.bindText(1, entity.purchaseId)
            statement.bindText(2, entity.productId)
            statement.bindLong(3, entity.quantity.toLong())
            statement.bindLong(4, entity.amount)
            statement.bindLong(5, if (entity.confirmed) 1L else 0L)
        }
    }

    override suspend fun insert(purchases: List<DbSayPayPurchase>) = performSuspending(__db, false, true) { _connection ->
        __insertAdapterOfDbSayPayPurchase.insert(_connection, purchases)
    }

    override suspend fun queryAll(): List<DbSayPayPurchase> = performSuspending(__db, true, false) { _connection ->
        val _stmt = _connection.prepare("SELECT * FROM t8")
        try {
            val _c1 = getColumnIndexOrThrow(_stmt, "c1")
            val _c2 = getColumnIndexOrThrow(_stmt, "c2")
            val _c3 = getColumnIndexOrThrow(_stmt, "c3")
            val _c4 = getColumnIndexOrThrow(_stmt, "c4")
            val _c5 = getColumnIndexOrThrow(_stmt, "c5")
            val _result = mutableListOf<DbSayPayPurchase>()
            while (_stmt.step()) {
                _result += DbSayPayPurchase(
                    purchaseId = _stmt.getText(_c1),
                    productId = _stmt.getText(_c2),
                    quantity = _stmt.getLong(_c3).toInt(),
                    amount = _stmt.getLong(_c4),
                    confirmed = _stmt.getLong(_c5) != 0L,
                )
            }
            _result
        } finally {
            _stmt.close()
        }
    }

    override suspend fun setConfirmed(purchaseId: String): Int = performSuspending(__db, false, true) { _connection ->
        val _stmt = _connection.prepare("UPDATE t8 SET c5 = 1 WHERE c1 = ? AND c5 = 0")
        try {
            _stmt.bindText(1, purchaseId)
            _stmt.step()
            getTotalChangedRows(_connection)
        } finally {
            _stmt.close()
        }
    }
}
