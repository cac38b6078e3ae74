/*
 * Implements the purchase DAO over table t6 using Room's connection API. Each public method builds
 * its SQL and passes a lambda to DBUtil.performSuspending: read-only for the three queries, not
 * read-only and inside a transaction for the writes. The static helpers run on that connection.
 * Apart from the insert helpers, each one prepares one statement, binds parameters from index 1
 * and closes the statement in a finally block. Both query helpers map each row into a
 * DbAmazonPurchase. The write methods pass COROUTINE_SUSPENDED back unchanged and otherwise return
 * Unit.
 */
package pellevan.saykit.core;

import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import pellevan.saykit.feature.purchase.data.db.BillingDatabase_Impl;
import pellevan.saykit.feature.purchase.data.db.dao.AmazonPurchaseDao;
import pellevan.saykit.feature.purchase.data.db.model.DbAmazonPurchase;
import pellevan.saykit.feature.purchase.model.BillingProductType;

public final class AmazonPurchaseDaoImpl extends AmazonPurchaseDao {

    public final RoomDatabase database;
    /**
     * Created with this DAO; both insert overloads go through it.
     */
    public final AmazonPurchaseInsertAdapter insertAdapter;
    public final BillingProductTypeCodec productTypeCodec = new BillingProductTypeCodec();

    public AmazonPurchaseDaoImpl(BillingDatabase_Impl database) {
        this.database = database;
        this.insertAdapter = new AmazonPurchaseInsertAdapter(this);
    }

    /**
     * Binds each id as text, in list order, starting at parameter 1. The list must therefore be
     * the same one whose size set the placeholder count in queryAll(List).
     */
    public static final List performQueryByIds(String sql, List ids, AmazonPurchaseDaoImpl dao, SQLiteConnection connection) {
        SQLiteStatement statement = connection.prepare(sql);
        ArrayList result;
        try {
            Iterator iterator = ids.iterator();
            int index = 1;
            while (iterator.hasNext()) {
                statement.bindText(index, (String) iterator.next());
                index++;
            }
            // Columns are found by name, so their order in SELECT * does not matter. A missing
            // column throws before any row is read.
            int receiptIdIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "c1");
            int productTypeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "c5");
            int productIdIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "c2");
            int optionalTextIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "c3");
            int confirmedIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "c4");
            int purchaseTimeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "c6");
            int userIdIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "c7");
            result = new ArrayList<>();
            while (statement.step()) {
                String receiptId = statement.getText(receiptIdIndex);
                Integer productTypeCode = statement.isNull(productTypeIndex) ? null
                        : Integer.valueOf((int) statement.getLong(productTypeIndex));
                // A NULL code, or a code for which fromCode yields null, aborts the whole query
                // with IllegalStateException; rows already collected are dropped.
                BillingProductType productType = BillingProductTypeCodec.fromCode(productTypeCode);
                if (productType == null) {
                    throw new IllegalStateException("Expected NON-NULL 'pellevan.saykit.feature.purchase.model.BillingProductType', but it was NULL.");
                }
                String productId = statement.getText(productIdIndex);
                String optionalText = statement.isNull(optionalTextIndex) ? null : statement.getText(optionalTextIndex);
                Integer confirmedValue = statement.isNull(confirmedIndex) ? null
                        : Integer.valueOf((int) statement.getLong(confirmedIndex));
                // Any non-zero integer counts as confirmed: 1 or 2 give true, 0 gives false, and
                // NULL stays null.
                Boolean confirmed = confirmedValue != null ? Boolean.valueOf(confirmedValue.intValue() != 0) : null;
                Long purchaseTimeMillis = statement.isNull(purchaseTimeIndex) ? null
                        : Long.valueOf(statement.getLong(purchaseTimeIndex));
                // The purchase time must be present; the raw long is passed on unchanged.
                if (purchaseTimeMillis == null) {
                    throw new IllegalStateException("Expected NON-NULL 'kotlin.time.Duration', but it was NULL.");
                }
                String userId = statement.getText(userIdIndex);
                result.add(new DbAmazonPurchase(receiptId, productType, productId, optionalText, confirmed,
                        purchaseTimeMillis.longValue(), userId));
            }
        } finally {
            // Runs whether mapping succeeds or throws, so the prepared statement is always closed.
            statement.close();
        }
        return result;
    }

    /**
     * Same row mapping as performQueryByIds but with no parameters; any change to the column
     * handling has to be made in both helpers.
     */
    public static final List performQueryAll(String sql, AmazonPurchaseDaoImpl dao, SQLiteConnection connection) {
        SQLiteStatement statement = connection.prepare(sql);
        ArrayList result;
        try {
            int receiptIdIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "c1");
            int productTypeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "c5");
            int productIdIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "c2");
            int optionalTextIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "c3");
            int confirmedIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "c4");
            int purchaseTimeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "c6");
            int userIdIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "c7");
            result = new ArrayList<>();
            while (statement.step()) {
                String receiptId = statement.getText(receiptIdIndex);
                Integer productTypeCode = statement.isNull(productTypeIndex) ? null
                        : Integer.valueOf((int) statement.getLong(productTypeIndex));
                BillingProductType productType = BillingProductTypeCodec.fromCode(productTypeCode);
                if (productType == null) {
                    throw new IllegalStateException("Expected NON-NULL 'pellevan.saykit.feature.purchase.model.BillingProductType', but it was NULL.");
                }
                String productId = statement.getText(productIdIndex);
                String optionalText = statement.isNull(optionalTextIndex) ? null : statement.getText(optionalTextIndex);
                Integer confirmedValue = statement.isNull(confirmedIndex) ? null
                        : Integer.valueOf((int) statement.getLong(confirmedIndex));
                Boolean confirmed = confirmedValue != null ? Boolean.valueOf(confirmedValue.intValue() != 0) : null;
                Long purchaseTimeMillis = statement.isNull(purchaseTimeIndex) ? null
                        : Long.valueOf(statement.getLong(purchaseTimeIndex));
                if (purchaseTimeMillis == null) {
                    throw new IllegalStateException("Expected NON-NULL 'kotlin.time.Duration', but it was NULL.");
                }
                String userId = statement.getText(userIdIndex);
                result.add(new DbAmazonPurchase(receiptId, productType, productId, optionalText, confirmed,
                        purchaseTimeMillis.longValue(), userId));
            }
        } finally {
            statement.close();
        }
        return result;
    }

    public static final Unit performDeleteAll(String sql, SQLiteConnection connection) {
        SQLiteStatement statement = connection.prepare(sql);
        try {
            // A single step runs the DELETE; the value step returns is ignored.
            statement.step();
        } finally {
            statement.close();
        }
        return Unit.INSTANCE;
    }

    public static final Unit performDeleteOtherUsers(String sql, String userId, SQLiteConnection connection) {
        SQLiteStatement statement = connection.prepare(sql);
        try {
            // The one placeholder of the c7 comparison takes the user id to keep.
            statement.bindText(1, userId);
            statement.step();
        } finally {
            statement.close();
        }
        return Unit.INSTANCE;
    }

    public static final Unit performDelete(String sql, List ids, SQLiteConnection connection) {
        SQLiteStatement statement = connection.prepare(sql);
        try {
            Iterator iterator = ids.iterator();
            int index = 1;
            while (iterator.hasNext()) {
                statement.bindText(index, (String) iterator.next());
                index++;
            }
            // Runs only after every id is bound, so the number of placeholders must equal
            // ids.size().
            statement.step();
        } finally {
            statement.close();
        }
        return Unit.INSTANCE;
    }

    public static final Unit performInsert(AmazonPurchaseDaoImpl dao, List list, SQLiteConnection connection) {
        // Statement handling is left to the adapter; the caller's performSuspending has already
        // opened a write transaction on this connection.
        dao.insertAdapter.insert(connection, list);
        return Unit.INSTANCE;
    }

    public static final Unit performInsert(AmazonPurchaseDaoImpl dao, DbAmazonPurchase purchase, SQLiteConnection connection) {
        dao.insertAdapter.insert(connection, purchase);
        return Unit.INSTANCE;
    }

    public static final String performQueryFirstText(String sql, SQLiteConnection connection) {
        SQLiteStatement statement = connection.prepare(sql);
        try {
            // Only column 0 of the first row is read; both "no row" and a NULL value give null.
            return statement.step() && !statement.isNull(0) ? statement.getText(0) : null;
        } finally {
            statement.close();
        }
    }

    public static final Unit performSetConfirmed(String sql, String receiptId, SQLiteConnection connection) {
        SQLiteStatement statement = connection.prepare(sql);
        try {
            // If no row has this c1, the UPDATE changes nothing and raises no error.
            statement.bindText(1, receiptId);
            statement.step();
        } finally {
            statement.close();
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Object insert(List list, Continuation continuation) {
        // The flags after the database are read-only false and in-transaction true, so the insert
        // runs as one write transaction.
        Object performSuspending = DBUtil.performSuspending(this.database,
                false,
                true,
                connection -> performInsert(this, list, connection),
                continuation);
        // COROUTINE_SUSPENDED is passed back so the coroutine resumes later; any other result is
        // replaced by Unit.
        return performSuspending == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? performSuspending : Unit.INSTANCE;
    }

    @Override
    public final Object insert(DbAmazonPurchase purchase, Continuation continuation) {
        Object performSuspending = DBUtil.performSuspending(
                this.database,
                false,
                true,
                connection -> performInsert(this, purchase, connection),
                continuation
        );
        return performSuspending == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? performSuspending : Unit.INSTANCE;
    }

    @Override
    public final Object queryAll(List list, Continuation continuation) {
        StringBuilder sb = SqlBuilder.startQuery("\n        SELECT * FROM t6\n        WHERE c1 IN (");
        // Adds one "?" per id, joined by commas, so three ids give "IN (?,?,?)".
        StringUtil.appendPlaceholders(sb, list.size());
        sb.append(")").append("\n").append("    ");
        String sql = sb.toString();
        // Read-only and outside a transaction; the list built by performQueryByIds becomes the
        // coroutine result directly.
        return DBUtil.performSuspending(
                this.database,
                true,
                false,
                connection -> performQueryByIds(sql, list, this, connection),
                continuation
        );
    }

    @Override
    public final Object queryAll(Continuation continuation) {
        // The full table is mapped with the same rules as the id query, including the exceptions
        // on NULL type or time.
        return DBUtil.performSuspending(this.database, true, false,
                connection -> performQueryAll("SELECT * FROM t6", this, connection), continuation);
    }

    @Override
    public final Object queryAnyNonConfirmedReceiptId(Continuation continuation) {
        // Matches only rows where c4 is exactly 0. Rows with NULL c4 are skipped, because NULL = 0
        // is not true in SQL. LIMIT 1 with no ORDER BY returns any one match, or null when none
        // exists.
        return DBUtil.performSuspending(this.database, true, false,
                connection -> performQueryFirstText("\n        SELECT c1 FROM t6\n        WHERE c4 = 0\n        LIMIT 1\n    ", connection)
                , continuation);
    }

    @Override
    public final Object setConfirmed(String str, Continuation continuation) {
        // Runs in a write transaction like the inserts.
        Object performSuspending = DBUtil.performSuspending(
                this.database,
                false,
                true,
                connection -> performSetConfirmed("\n        UPDATE t6 \n        SET c4 = 1 \n        WHERE c1 = ?\n    ", str, connection),
                continuation
        );
        return performSuspending == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? performSuspending : Unit.INSTANCE;
    }

    @Override
    public final Object deleteAll(Continuation continuation) {
        Object performSuspending = DBUtil.performSuspending(
                this.database,
                false,
                true,
                connection -> performDeleteAll("DELETE FROM t6", connection),
                continuation
        );
        return performSuspending == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? performSuspending : Unit.INSTANCE;
    }

    @Override
    public final Object deleteOtherUsers(String str, Continuation continuation) {
        // Deletes the rows of every other user id. Rows with NULL c7 survive, because the !=
        // comparison yields NULL for them.
        Object performSuspending = DBUtil.performSuspending(
                this.database,
                false,
                true,
                connection -> performDeleteOtherUsers("\n        DELETE FROM t6\n        WHERE c7 != ?\n    ", str, connection),
                continuation
        );
        return performSuspending == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? performSuspending : Unit.INSTANCE;
    }

    @Override
    public final Object delete(List list, Continuation continuation) {
        // Builds the same placeholder list as queryAll(List), and performDelete binds the ids in
        // the same order.
        StringBuilder sb = SqlBuilder.startQuery("\n        DELETE FROM t6\n        WHERE c1 IN (");
        StringUtil.appendPlaceholders(sb, list.size());
        sb.append(")").append("\n").append("    ");
        String sql = sb.toString();
        Object performSuspending = DBUtil.performSuspending(
                this.database,
                false,
                true,
                connection -> performDelete(sql, list, connection),
                continuation
        );
        return performSuspending == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? performSuspending : Unit.INSTANCE;
    }
}
