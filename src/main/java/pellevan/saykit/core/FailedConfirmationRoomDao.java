/*
 * Data access for failed purchase confirmations stored in table t1, where column c1 holds the
 * product id and c2 an integer code for a BillingProductType. Each public suspending method wraps
 * a static helper in DBUtil.performSuspending, which hands the helper a SQLiteConnection. Reads
 * run read-only without a transaction, and writes run inside a transaction. Helpers prepare a
 * statement, bind any parameter, step it and close it in a finally block. Rows become
 * DbFailedConfirmation objects through BillingProductTypeCodec.fromCode. Inserts and entity
 * deletes go through adapter objects built in the constructor.
 */
package pellevan.saykit.core;

import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import pellevan.saykit.feature.purchase.data.db.BillingDatabase_Impl;
import pellevan.saykit.feature.purchase.data.db.dao.FailedConfirmationDao;
import pellevan.saykit.feature.purchase.data.db.model.DbFailedConfirmation;
import pellevan.saykit.feature.purchase.model.BillingProductType;

public final class FailedConfirmationRoomDao implements FailedConfirmationDao {
    public final RoomDatabase __db;
    public final DbFailedConfirmationInsertAdapter __insertAdapterOfDbFailedConfirmation;
    public final FailedConfirmationDeleteAdapter __deleteAdapterOfDbFailedConfirmation;
    /**
     * Codec between BillingProductType and the integer stored in c2.
     */
    public final BillingProductTypeCodec converter = new BillingProductTypeCodec();

    public FailedConfirmationRoomDao(BillingDatabase_Impl billingDatabase_Impl) {
        this.__db = billingDatabase_Impl;
        // The insert adapter receives this DAO, and field initializers run before the constructor
        // body, so converter is already set when the adapter is built.
        this.__insertAdapterOfDbFailedConfirmation = new DbFailedConfirmationInsertAdapter(this);
        this.__deleteAdapterOfDbFailedConfirmation = new FailedConfirmationDeleteAdapter();
    }

    /**
     * Resolves the c1 and c2 column indexes once, throwing if either is missing. Each step then
     * maps one row's c1 text and c2 code to a DbFailedConfirmation.
     */
    public static final List runQueryAll(String str, FailedConfirmationRoomDao failedConfirmationRoomDao, SQLiteConnection _connection) {
        SQLiteStatement __stmt = _connection.prepare(str);
        try {
            int _columnIndexOfProductId = SQLiteStatementUtil.getColumnIndexOrThrow(__stmt, "c1");
            int _columnIndexOfPurchaseCategory = SQLiteStatementUtil.getColumnIndexOrThrow(__stmt, "c2");
            List result = new ArrayList();
            while (__stmt.step()) {
                String tmpProductId = __stmt.getText(_columnIndexOfProductId);
                // A NULL in c2 becomes a null Integer rather than 0, so fromCode sees the missing
                // value. A stored long is narrowed to int, so a stored 2 stays 2.
                Integer tmp = __stmt.isNull(_columnIndexOfPurchaseCategory) ? null : Integer.valueOf((int) __stmt.getLong(_columnIndexOfPurchaseCategory));
                BillingProductTypeCodec tmp2 = failedConfirmationRoomDao.converter;
                BillingProductType tmpPurchaseCategory = BillingProductTypeCodec.fromCode(tmp);
                // If fromCode yields null for a row, the whole query fails with
                // IllegalStateException; the row is not skipped.
                if (tmpPurchaseCategory == null) {
                    throw new IllegalStateException("Expected NON-NULL 'pellevan.saykit.feature.purchase.model.BillingProductType', but it was NULL.");
                }
                result.add(new DbFailedConfirmation(tmpProductId, tmpPurchaseCategory));
            }
            // An empty table yields an empty list, not null.
            return result;
        } finally {
            // Closing in finally releases the statement even when a column lookup or the mapping
            // throws.
            __stmt.close();
        }
    }

    /**
     * Runs a statement that has no parameters, such as the DELETE in deleteAll. A single step
     * executes it, and no result is read.
     */
    public static final Unit runStatement(String str, SQLiteConnection _connection) {
        SQLiteStatement __stmt = _connection.prepare(str);
        try {
            __stmt.step();
            return Unit.INSTANCE;
        } finally {
            __stmt.close();
        }
    }

    public static final Unit runDeleteByProductId(String str, String str2, SQLiteConnection _connection) {
        SQLiteStatement __stmt = _connection.prepare(str);
        try {
            // SQLite parameters are 1-based, so index 1 is the statement's only placeholder, the
            // product id.
            __stmt.bindText(1, str2);
            __stmt.step();
            return Unit.INSTANCE;
        } finally {
            __stmt.close();
        }
    }

    /**
     * Bulk insert through the insert adapter. Unit is returned so the lambda fits the block type
     * that performSuspending expects.
     */
    public static final Unit runInsertAll(FailedConfirmationRoomDao failedConfirmationRoomDao, List list, SQLiteConnection connection) {
        failedConfirmationRoomDao.__insertAdapterOfDbFailedConfirmation.insert(connection, list);
        return Unit.INSTANCE;
    }

    /**
     * Deletes the row matching the given entity through the delete adapter.
     */
    public static final Unit runDelete(FailedConfirmationRoomDao failedConfirmationRoomDao, DbFailedConfirmation dbFailedConfirmation, SQLiteConnection connection) {
        failedConfirmationRoomDao.__deleteAdapterOfDbFailedConfirmation.handle(connection, dbFailedConfirmation);
        return Unit.INSTANCE;
    }

    /**
     * Looks up one row by product id.
     */
    public static final DbFailedConfirmation runQueryByProductId(String str, String str2, FailedConfirmationRoomDao failedConfirmationRoomDao, SQLiteConnection _connection) {
        DbFailedConfirmation _result;
        SQLiteStatement __stmt = _connection.prepare(str);
        try {
            __stmt.bindText(1, str2);
            int _columnIndexOfProductId = SQLiteStatementUtil.getColumnIndexOrThrow(__stmt, "c1");
            int _columnIndexOfPurchaseCategory = SQLiteStatementUtil.getColumnIndexOrThrow(__stmt, "c2");
            // A first step returning false means no row matched, so the result is null. Otherwise
            // only the first row is mapped, even if several share the same c1.
            if (!__stmt.step()) {
                _result = null;
            } else {
                String tmpProductId = __stmt.getText(_columnIndexOfProductId);
                Integer tmp = __stmt.isNull(_columnIndexOfPurchaseCategory) ? null : Integer.valueOf((int) __stmt.getLong(_columnIndexOfPurchaseCategory));
                BillingProductTypeCodec tmp2 = failedConfirmationRoomDao.converter;
                BillingProductType tmpPurchaseCategory = BillingProductTypeCodec.fromCode(tmp);
                if (tmpPurchaseCategory == null) {
                    throw new IllegalStateException("Expected NON-NULL 'pellevan.saykit.feature.purchase.model.BillingProductType', but it was NULL.");
                }
                _result = new DbFailedConfirmation(tmpProductId, tmpPurchaseCategory);
            }
            return _result;
        } finally {
            __stmt.close();
        }
    }

    /**
     * Single-row insert through the same adapter that bulk insert uses.
     */
    public static final Unit runInsert(FailedConfirmationRoomDao failedConfirmationRoomDao, DbFailedConfirmation dbFailedConfirmation, SQLiteConnection connection) {
        failedConfirmationRoomDao.__insertAdapterOfDbFailedConfirmation.insert(connection, dbFailedConfirmation);
        return Unit.INSTANCE;
    }

    @Override // pellevan.saykit.feature.purchase.data.db.dao.FailedConfirmationDao
    public final Object delete(DbFailedConfirmation dbFailedConfirmation, Continuation continuation) {
        // Write path: isReadOnly is false and inTransaction is true, so the delete runs on a
        // writable connection inside a transaction.
        Object performSuspending = DBUtil.performSuspending(this.__db, false, true, (SQLiteConnection connection) -> { return FailedConfirmationRoomDao.runDelete(this, dbFailedConfirmation, connection); }, continuation);
        // If the coroutine suspended, the COROUTINE_SUSPENDED marker must go back to the caller.
        // Otherwise the work has finished, and Unit replaces the block's value.
        return performSuspending == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? performSuspending : Unit.INSTANCE;
    }

    @Override // pellevan.saykit.feature.purchase.data.db.dao.FailedConfirmationDao
    public final Object deleteAll(Continuation continuation) {
        // No WHERE clause, so every stored failed confirmation is removed.
        String sql = "DELETE FROM t1";
        Object performSuspending = DBUtil.performSuspending(this.__db, false, true, (SQLiteConnection connection) -> { return FailedConfirmationRoomDao.runStatement(sql, connection); }, continuation);
        return performSuspending == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? performSuspending : Unit.INSTANCE;
    }

    @Override // pellevan.saykit.feature.purchase.data.db.dao.FailedConfirmationDao
    public final Object delete(String str, Continuation continuation) {
        // The newlines and indentation in the SQL are whitespace that SQLite ignores.
        String sql = "\n        DELETE FROM t1 \n        WHERE c1 = ?\n    ";
        Object performSuspending = DBUtil.performSuspending(this.__db, false, true, (SQLiteConnection connection) -> { return FailedConfirmationRoomDao.runDeleteByProductId(sql, str, connection); }, continuation);
        return performSuspending == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? performSuspending : Unit.INSTANCE;
    }

    @Override // pellevan.saykit.feature.purchase.data.db.dao.FailedConfirmationDao
    public final Object insert(final DbFailedConfirmation dbFailedConfirmation, Continuation continuation) {
        Object performSuspending = DBUtil.performSuspending(this.__db, false, true, (SQLiteConnection connection) -> { return FailedConfirmationRoomDao.runInsert(this, dbFailedConfirmation, connection); }, continuation);
        return performSuspending == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? performSuspending : Unit.INSTANCE;
    }

    @Override // pellevan.saykit.feature.purchase.data.db.dao.FailedConfirmationDao
    public final Object insert(final List list, Continuation continuation) {
        // The whole list is inserted inside one transaction, so one performSuspending call covers
        // every element.
        Object performSuspending = DBUtil.performSuspending(this.__db, false, true, (SQLiteConnection connection) -> { return FailedConfirmationRoomDao.runInsertAll(this, list, connection); }, continuation);
        return performSuspending == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? performSuspending : Unit.INSTANCE;
    }

    @Override // pellevan.saykit.feature.purchase.data.db.dao.FailedConfirmationDao
    public final Object queryAll(Continuation continuation) {
        String sql = "SELECT * FROM t1";
        // Read path: read-only with no transaction. The block's list, or the suspension marker, is
        // returned as is.
        return DBUtil.performSuspending(this.__db, true, false, (SQLiteConnection connection) -> { return FailedConfirmationRoomDao.runQueryAll(sql, this, connection); }, continuation);
    }

    @Override // pellevan.saykit.feature.purchase.data.db.dao.FailedConfirmationDao
    public final Object query(String str, Continuation continuation) {
        String sql = "\n        SELECT * FROM t1 \n        WHERE c1 = ?\n    ";
        // Resolves to a DbFailedConfirmation, or to null when no row has that product id.
        return DBUtil.performSuspending(this.__db, true, false, (SQLiteConnection connection) -> { return FailedConfirmationRoomDao.runQueryByProductId(sql, str, this, connection); }, continuation);
    }
}
