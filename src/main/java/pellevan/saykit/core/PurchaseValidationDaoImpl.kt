package pellevan.saykit.core

import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import pellevan.saykit.feature.purchase.data.db.BillingDatabase_Impl
import pellevan.saykit.feature.purchase.data.db.dao.PurchaseValidationDao
import pellevan.saykit.feature.purchase.data.db.model.DbPurchaseValidation

class PurchaseValidationDaoImpl(database: BillingDatabase_Impl) : PurchaseValidationDao {
    private val __db: RoomDatabase = database
    private val __insertAdapterOfDbPurchaseValidation = PurchaseValidationInsertAdapter(this)

    override suspend fun insert(validation: DbPurchaseValidation) = performSuspending(__db, false, true) { _connection ->
        __insertAdapterOfDbPurchaseValidation.insert(_connection, validation)
    }

    override suspend fun query(purchaseToken: String): DbPurchaseValidation? =
        performSuspending(__db, true, false) { _connection ->
            val _stmt = _connection.prepare("SELECT * FROM t2 WHERE c1 = ?")
            try {
                _stmt.bindText(1, purchaseToken)
                val _c1 = getColumnIndexOrThrow(_stmt, "c1")
                val _c2 = getColumnIndexOrThrow(_stmt, "c2")
                val _c3 = getColumnIndexOrThrow(_stmt, "c3")
                val _c4 = getColumnIndexOrThrow(_stmt, "c4")
                if (!_stmt.step()) return@performSuspending null
                val _status = if (_stmt.isNull(_c2)) null else _stmt.getLong(_c2).toInt()
                DbPurchaseValidation(
                    purchaseToken = _stmt.getText(_c1),
                    status = ResponseStatus.entries.firstOrNull { it.code == _status },
                    isValid = if (_stmt.isNull(_c3)) null else _stmt.getLong(_c3) != 0L,
                    duration = _stmt.getLong(_c4),
                )
            } finally {
                _stmt.close()
            }
        }

    override suspend fun delete(purchaseToken: String) = performSuspending(__db, false, true) { _connection ->
        val _stmt = _connection.prepare("DELETE FROM t2 WHERE c1 = ?")
        try {
            _stmt.bindText(1, purchaseToken)
            _stmt.step()
            Unit
        } finally {
            _stmt.close()
        }
    }
}
