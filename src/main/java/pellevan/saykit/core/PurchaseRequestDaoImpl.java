/*
 * Room data access object for purchase request rows in table t5, matched mostly on column c1 and
 * the store code column c7. Each public method hands DBUtil.performSuspending a lambda that
 * prepares its SQL on the supplied connection, binds parameters in order, steps and closes the
 * statement in a finally block. The two flags mark reads as read-only outside a transaction and
 * writes as transactional. Stores are written as integer codes through BillingTypeConverters and
 * read back by scanning BillingStore entries, and rows become DbPurchaseRequest objects.
 */
package pellevan.saykit.core;

import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import java.util.Iterator;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import pellevan.saykit.feature.purchase.data.db.BillingDatabase_Impl;
import pellevan.saykit.feature.purchase.data.db.dao.PurchaseRequestDao;
import pellevan.saykit.feature.purchase.data.db.model.DbPurchaseRequest;
import pellevan.saykit.feature.purchase.model.BillingProductType;
import pellevan.saykit.feature.purchase.model.BillingStore;

public final class PurchaseRequestDaoImpl implements PurchaseRequestDao {
    public final BillingTypeConverters converters = new BillingTypeConverters();
    public final RoomDatabase database;
    /**
     * Writes whole DbPurchaseRequest rows; performInsert delegates to it.
     */
    public final PurchaseRequestInsertAdapter insertAdapter;

    /**
     * Runs the update SQL from updatePurchaseId: the first argument holds that SQL, then the
     * purchase id binds to parameter 1, the request id to 2, the store code to 3 and the creation
     * time to 4. The statement is closed even if binding or stepping throws.
     */
    public static final Unit performUpdatePurchaseId(String _connection, String $purchaseId, String $requestId, PurchaseRequestDaoImpl _this, BillingStore $store, long $createdAt, SQLiteConnection _connection_1) {
        SQLiteStatement _stmt = _connection_1.prepare(_connection);
        try {
            _stmt.bindText(1, $purchaseId);
            _stmt.bindText(2, $requestId);
            Integer storeCode = BillingTypeConverters.fromStore($store);
            // A store with no code binds SQL NULL, and since NULL never equals anything in a WHERE
            // clause, no row is updated then.
            if (storeCode == null) {
                _stmt.bindNull(3);
            } else {
                _stmt.bindLong(3, (long) storeCode.intValue());
            }
            // The creation time is stored as whole milliseconds
            Long createdAtMillis = Long.valueOf($createdAt);
            if (createdAtMillis == null) {
                _stmt.bindNull(4);
            } else {
                _stmt.bindLong(4, createdAtMillis.longValue());
            }
            // step executes the UPDATE; the affected row count is not read, so zero matching rows
            // still returns Unit.
            _stmt.step();
            return Unit.INSTANCE;
        } finally {
            _stmt.close();
        }
    }

    /**
     * Binds request id, store code and creation time to the three placeholders of the delete SQL
     * and steps once; a row is removed only when all three match.
     */
    public static final Unit performDelete(String _connection, String $requestId, PurchaseRequestDaoImpl _this, BillingStore $store, long $createdAt, SQLiteConnection _connection_1) {
        SQLiteStatement _stmt = _connection_1.prepare(_connection);
        try {
            _stmt.bindText(1, $requestId);
            Integer storeCode = BillingTypeConverters.fromStore($store);
            if (storeCode == null) {
                _stmt.bindNull(2);
            } else {
                _stmt.bindLong(2, (long) storeCode.intValue());
            }
            // The creation time is stored as whole milliseconds
            Long createdAtMillis = Long.valueOf($createdAt);
            if (createdAtMillis == null) {
                _stmt.bindNull(3);
            } else {
                _stmt.bindLong(3, createdAtMillis.longValue());
            }
            _stmt.step();
            return Unit.INSTANCE;
        } finally {
            _stmt.close();
        }
    }

    /**
     * Binds the store code twice because the SQL uses it both for the rows to delete and inside
     * the subquery that picks the newest c6 values to keep, then binds the keep count as LIMIT.
     * With maxRequestCount 3 and five rows of one store at c6 values 10 to 50, the subquery keeps
     * 50, 40 and 30, and the rows at 20 and 10 are deleted. Rows of other stores are untouched,
     * and rows whose c6 equals a kept value also survive.
     */
    public static final Unit performDeleteOldest(String _connection, PurchaseRequestDaoImpl _this, BillingStore $store, int $maxRequestCount, SQLiteConnection _connection_1) {
        SQLiteStatement _stmt = _connection_1.prepare(_connection);
        try {
            Integer storeCode = BillingTypeConverters.fromStore($store);
            if (storeCode == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindLong(1, (long) storeCode.intValue());
            }
            Integer storeCode2 = BillingTypeConverters.fromStore($store);
            if (storeCode2 == null) {
                _stmt.bindNull(2);
            } else {
                _stmt.bindLong(2, (long) storeCode2.intValue());
            }
            // A count of 0 makes the subquery empty, so every row of that store is deleted.
            _stmt.bindLong(3, (long) $maxRequestCount);
            _stmt.step();
            return Unit.INSTANCE;
        } finally {
            _stmt.close();
        }
    }

    /**
     * Delegates the whole row write to the insert adapter on the connection Room supplies.
     */
    public static final Unit performInsert(PurchaseRequestDaoImpl _this, DbPurchaseRequest $purchaseRequest, SQLiteConnection it) {
        _this.insertAdapter.insert(it, $purchaseRequest);
        return Unit.INSTANCE;
    }

    /**
     * Runs the select from query and maps at most one row: column indexes are resolved by name
     * before stepping, so a missing column throws at once, and a false step means no match and
     * returns null. Only the first row is read even if more match.
     */
    public static final DbPurchaseRequest performQuery(String _connection, String $requestId, PurchaseRequestDaoImpl _this, BillingStore $store, SQLiteConnection _connection_1) {
        SQLiteStatement _stmt = _connection_1.prepare(_connection);
        try {
            _stmt.bindText(1, $requestId);
            Integer storeCode = BillingTypeConverters.fromStore($store);
            if (storeCode == null) {
                _stmt.bindNull(2);
            } else {
                _stmt.bindLong(2, (long) storeCode.intValue());
            }
            int c1Index = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "c1");
            int c6Index = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "c6");
            int c7Index = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "c7");
            int c2Index = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "c2");
            int c3Index = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "c3");
            int c4Index = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "c4");
            int c5Index = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "c5");
            int c8Index = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "c8");
            if (!_stmt.step()) {
                return null;
            }
            String requestId = _stmt.getText(c1Index);
            // c6 must hold a value; NULL there throws instead of yielding a default.
            Long createdAtMillis = _stmt.isNull(c6Index) ? null : Long.valueOf(_stmt.getLong(c6Index));
            if (createdAtMillis == null) {
                throw new IllegalStateException("Expected NON-NULL 'kotlin.time.Duration', but it was NULL.");
            }
            long createdAt = createdAtMillis.longValue();
            Integer rowStoreCode = _stmt.isNull(c7Index) ? null : Integer.valueOf((int) _stmt.getLong(c7Index));
            // Find the store whose code matches the stored one
            Iterator it = BillingStore.entries.iterator();
            BillingStore value;
            while (true) {
                if (it.hasNext()) {
                    BillingStore next = (BillingStore) it.next();
                    if (rowStoreCode != null && next.code == rowStoreCode.intValue()) {
                        value = next;
                        break;
                    }
                } else {
                    value = null;
                    break;
                }
            }
            // A NULL c7 and a code that no BillingStore entry carries both end here with an
            // exception.
            if (value == null) {
                throw new IllegalStateException("Expected NON-NULL 'pellevan.saykit.feature.purchase.model.BillingStore', but it was NULL.");
            }
            Integer productTypeCode = _stmt.isNull(c2Index) ? null : Integer.valueOf((int) _stmt.getLong(c2Index));
            // Product type decoding goes through BillingProductTypeCodec, and a null result throws
            // the same way as the store.
            BillingProductType productType = BillingProductTypeCodec.fromCode(productTypeCode);
            if (productType == null) {
                throw new IllegalStateException("Expected NON-NULL 'pellevan.saykit.feature.purchase.model.BillingProductType', but it was NULL.");
            }
            // c3, c4, c5 and c8 are optional and map to null when the column is NULL.
            String text = _stmt.isNull(c3Index) ? null : _stmt.getText(c3Index);
            String text2 = _stmt.isNull(c4Index) ? null : _stmt.getText(c4Index);
            String text3 = _stmt.isNull(c5Index) ? null : _stmt.getText(c5Index);
            // Constructor order differs from column order: c1, c6, c7, c2, then c3, c4, c5 and c8.
            return new DbPurchaseRequest(requestId, createdAt, value, productType, text, text2, text3, _stmt.isNull(c8Index) ? null : _stmt.getText(c8Index));
        } finally {
            _stmt.close();
        }
    }

    /**
     * Same row mapping as performQuery, but the SQL from queryLast filters on c1 and c7, sorts by
     * c6 descending and has LIMIT 1, so the single step yields the newest match.
     */
    public static final DbPurchaseRequest performQueryLast(String _connection, String $purchaseId, PurchaseRequestDaoImpl _this, BillingStore $store, SQLiteConnection _connection_1) {
        SQLiteStatement _stmt = _connection_1.prepare(_connection);
        try {
            _stmt.bindText(1, $purchaseId);
            Integer storeCode = BillingTypeConverters.fromStore($store);
            if (storeCode == null) {
                _stmt.bindNull(2);
            } else {
                _stmt.bindLong(2, (long) storeCode.intValue());
            }
            int c1Index = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "c1");
            int c6Index = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "c6");
            int c7Index = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "c7");
            int c2Index = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "c2");
            int c3Index = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "c3");
            int c4Index = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "c4");
            int c5Index = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "c5");
            int c8Index = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "c8");
            if (!_stmt.step()) {
                return null;
            }
            String requestId = _stmt.getText(c1Index);
            Long createdAtMillis = _stmt.isNull(c6Index) ? null : Long.valueOf(_stmt.getLong(c6Index));
            if (createdAtMillis == null) {
                throw new IllegalStateException("Expected NON-NULL 'kotlin.time.Duration', but it was NULL.");
            }
            long createdAt = createdAtMillis.longValue();
            Integer rowStoreCode = _stmt.isNull(c7Index) ? null : Integer.valueOf((int) _stmt.getLong(c7Index));
            // Find the store whose code matches the stored one
            Iterator it = BillingStore.entries.iterator();
            BillingStore value;
            while (true) {
                if (it.hasNext()) {
                    BillingStore next = (BillingStore) it.next();
                    if (rowStoreCode != null && next.code == rowStoreCode.intValue()) {
                        value = next;
                        break;
                    }
                } else {
                    value = null;
                    break;
                }
            }
            if (value == null) {
                throw new IllegalStateException("Expected NON-NULL 'pellevan.saykit.feature.purchase.model.BillingStore', but it was NULL.");
            }
            Integer productTypeCode = _stmt.isNull(c2Index) ? null : Integer.valueOf((int) _stmt.getLong(c2Index));
            BillingProductType productType = BillingProductTypeCodec.fromCode(productTypeCode);
            if (productType == null) {
                throw new IllegalStateException("Expected NON-NULL 'pellevan.saykit.feature.purchase.model.BillingProductType', but it was NULL.");
            }
            String text = _stmt.isNull(c3Index) ? null : _stmt.getText(c3Index);
            String text2 = _stmt.isNull(c4Index) ? null : _stmt.getText(c4Index);
            String text3 = _stmt.isNull(c5Index) ? null : _stmt.getText(c5Index);
            return new DbPurchaseRequest(requestId, createdAt, value, productType, text, text2, text3, _stmt.isNull(c8Index) ? null : _stmt.getText(c8Index));
        } finally {
            _stmt.close();
        }
    }

    /**
     * The adapter is built after database is set and is given this DAO.
     */
    public PurchaseRequestDaoImpl(BillingDatabase_Impl database) {
        this.database = database;
        this.insertAdapter = new PurchaseRequestInsertAdapter(this);
    }

    @Override
    public final Object query(final String requestId, final BillingStore store, Continuation<? super DbPurchaseRequest> continuation) {
        // Filters on c3 and c7; the suspending call returns the row, null when none matches, or
        // the suspension marker.
        return DBUtil.performSuspending(this.database, true, false,
                connection -> performQuery("\n        SELECT * FROM t5 \n        WHERE c3 = ?\n            AND c7 = ?\n    ",
                        requestId, this, store, connection), continuation);
    }

    @Override
    public final Object queryLast(final String pid, final BillingStore store, Continuation<? super DbPurchaseRequest> continuation) {
        // Returns the newest row for the given c1 value and store, ordered by c6.
        return DBUtil.performSuspending(this.database, true, false,
                connection -> performQueryLast("\n        SELECT * FROM t5 \n        WHERE c1 = ?\n            AND c7 = ?\n        ORDER BY c6 DESC\n        LIMIT 1\n    ",
                        pid, this, store, connection), continuation);
    }

    @Override
    public final Object insert(final DbPurchaseRequest purchaseRequest, Continuation<? super Unit> continuation) {
        Object objPerformSuspending = DBUtil.performSuspending(this.database, false, true,
                connection -> performInsert(this, purchaseRequest, connection), continuation);
        // When performSuspending suspends, its marker is passed up so the caller suspends;
        // otherwise the method completes with Unit.
        return objPerformSuspending == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? objPerformSuspending : Unit.INSTANCE;
    }

    @Override
    public final Object updatePurchaseId(final String requestId, final BillingStore store, final long timeout, final String purchaseId, Continuation<? super Unit> continuation) {
        // Sets c3 to purchaseId on the row matching requestId and store, with the timeout argument
        // bound as the value compared against c6.
        Object objPerformSuspending = DBUtil.performSuspending(this.database, false, true,
                connection -> performUpdatePurchaseId("\n        UPDATE t5\n        SET c3 = ?\n        WHERE c1 = ?\n            AND c7 = ?\n            AND c6 = ?\n    ",
                        purchaseId, requestId, this, store, timeout, connection), continuation);
        return objPerformSuspending == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? objPerformSuspending : Unit.INSTANCE;
    }

    @Override
    public final Object deleteOldest(final BillingStore store, final int maxRequestCount, Continuation<? super Unit> continuation) {
        // Keeps only the maxRequestCount newest rows of one store by c6; performDeleteOldest holds
        // a worked case.
        Object objPerformSuspending = DBUtil.performSuspending(this.database, false, true,
                connection -> performDeleteOldest("\n        DELETE FROM t5\n        WHERE c7 = ? AND\n                c6 NOT IN (\n                    SELECT c6\n                    FROM t5\n                    WHERE c7 = ?\n                    ORDER BY c6 DESC\n                    LIMIT ?\n                    )\n    ",
                        this, store, maxRequestCount, connection), continuation);
        return objPerformSuspending == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? objPerformSuspending : Unit.INSTANCE;
    }

    @Override
    public final Object delete(final String requestId, final BillingStore store, final long timeout, Continuation<? super Unit> continuation) {
        // Removes the row whose c1, c7 and c6 all match; the timeout argument is the value
        // compared with c6.
        Object objPerformSuspending = DBUtil.performSuspending(this.database, false, true,
                connection -> performDelete("\n        DELETE FROM t5\n        WHERE c1 = ? \n            AND c7 = ?\n            AND c6 = ?\n    ",
                        requestId, this, store, timeout, connection), continuation);
        return objPerformSuspending == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? objPerformSuspending : Unit.INSTANCE;
    }
}
