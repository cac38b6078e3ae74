package pellevan.saykit.core

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import pellevan.saykit.feature.purchase.data.db.BillingDatabase_Impl
import pellevan.saykit.feature.purchase.data.db.dao.PendingPurchaseDao
import pellevan.saykit.feature.purchase.data.db.model.DbPendingPurchase

class PendingPurchaseDaoImpl(database: BillingDatabase_Impl) : PendingPurchaseDao {
    private val __db: RoomDatabase = database
    private val __insertAdapterOfDbPendingPurchase = object : EntityInsertAdapter<DbPendingPurchase>() {
        override fun createQuery(): String =
            "INSERT OR REPLACE INTO `t7` (`c1`,`c6`,`c2`,`c3`,`c4`,`c5`,`c7`,`c8`,`c9`) VALUES (?,?,?,?,?,?,?,?,?)"

        override fun bind(statement: SQLiteStatement, entity: DbPendingPurchase) {
            statement.bindText(1, entity.productId)
            statement.bindLong(2, entity.purchaseTime)
            statement.bindLong(3, entity.productType.code.toLong())
            statement.bindText(4, entity.orderId)
            entity.acceptedJson?.let { statement.bindText(5, it) } ?: statement.bindNull(5)
            statement.bindText(6, entity.purchaseToken)
            statement.bindText(7, entity.purchaseJson)
            statement.bindText(8, entity.signature)
            statement.bindDouble(9, entity.price)
        }
    }

    override suspend fun insert(purchase: DbPendingPurchase) = performSuspending(__db, false, true) { _connection ->
        __insertAdapterOfDbPendingPurchase.insert(_connection, purchase)
    }

    override suspend fun queryAll(): List<DbPendingPurchase> = performSuspending(__db, true, false) { _connection ->
        val _stmt = _connection.prepare("SELECT * FROM t7 ORDER BY c6")
        try {
            val _c1 = getColumnIndexOrThrow(_stmt, "c1")
            val _c6 = getColumnIndexOrThrow(_stmt, "c6")
            val _c2 = getColumnIndexOrThrow(_stmt, "c2")
            val _c3 = getColumnIndexOrThrow(_stmt, "c3")
            val _c4 = getColumnIndexOrThrow(_stmt, "c4")
            val _c5 = getColumnIndexOrThrow(_stmt, "c5")
            val _c7 = getColumnIndexOrThrow(_stmt, "c7")
            val _c8 = getColumnIndexOrThrow(_stmt, "c8")
            val _c9 = getColumnIndexOrThrow(_stmt, "c9")
            val _result = mutableListOf<DbPendingPurchase>()
            while (_stmt.step()) {
                _result += DbPendingPurchase(
                    productId = _stmt.getText(_c1),
                    purchaseTime = _stmt.getLong(_c6),
                    productType = BillingProductTypeCodec.fromCode(_stmt.getLong(_c2).toInt())
                        ?: error("Expected NON-NULL 'pellevan.saykit.feature.purchase.model.BillingProductType', but it was NULL."),
                    orderId = _stmt.getText(_c3),
                    acceptedJson = if (_stmt.isNull(_c4)) null else _stmt.getText(_c4),
                    purchaseToken = _stmt.getText(_c5),
                    purchaseJson = _stmt.getText(_c7),
                    signature = _stmt.getText(_c8),
                    price = _stmt.getDouble(_c9),
                )
            }
            _result
        } finally {
            _stmt.close()
        }
    }

    override suspend fun setAccepted(purchaseToken: String, acceptedJson: String): Int =
        performSuspending(__db, false, true) { _connection ->
            val _stmt = _connection.prepare("UPDATE t7 SET c4 = ? WHERE c5 = ? AND c4 IS NULL")
            try {
                _stmt.bindText(1, acceptedJson)
                _stmt.bindText(2, purchaseToken)
                _stmt.step()
                androidx.room.util.getTotalChangedRows(_connection)
            } finally {
                _stmt.close()
            }
        }
}
