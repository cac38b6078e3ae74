/*
 * Stores and reads product info rows through Room as suspending calls. The two inserts run the
 * shared insert adapter on a writable connection inside a transaction, one for a list and one for
 * a single row. The query builds an IN clause with one placeholder per id, binds the ids in order
 * and maps each row to an id plus a product type. A row whose stored type code cannot be converted
 * aborts the whole query with IllegalStateException.
 */
package pellevan.saykit.core;

import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function1;

import pellevan.saykit.feature.purchase.data.db.BillingDatabase_Impl;
import pellevan.saykit.feature.purchase.data.db.dao.BillingProductInfoDao;
import pellevan.saykit.feature.purchase.data.db.model.DbProductInfo;
import pellevan.saykit.feature.purchase.model.BillingProductType;

public final class BillingProductInfoDaoImpl implements BillingProductInfoDao {
    /**
     * Codec between stored integer codes and product types.
     */
    public final BillingProductTypeCodec converter = new BillingProductTypeCodec();
    public final RoomDatabase database;
    /**
     * Adapter that holds the insert SQL and binding for a row. It is built with this instance.
     */
    public final ProductInfoInsertAdapter insertAdapter;

    public BillingProductInfoDaoImpl(BillingDatabase_Impl database) {
        this.database = database;
        // Field initialisers run before the constructor body, so the converter already exists when
        // the adapter receives this.
        this.insertAdapter = new ProductInfoInsertAdapter(this);
    }

    @Override
    public final Object insert(List<DbProductInfo> infos, Continuation<? super Unit> continuation) {
        // The false and true flags ask for a writable connection inside a transaction, so the
        // list's rows are written as a unit.
        Object performSuspending = DBUtil.performSuspending(this.database, false, true, new Function1<SQLiteConnection, Unit>() {
            @Override
            public Unit invoke(SQLiteConnection _connection) {
                BillingProductInfoDaoImpl.this.insertAdapter.insert(_connection, infos);
                return Unit.INSTANCE;
            }
        }, continuation);
        // When the work suspends, the suspended marker is passed up so the caller suspends too.
        // Otherwise the call finishes with Unit.
        if (performSuspending == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return performSuspending;
        }
        return Unit.INSTANCE;
    }

    /**
     * Same flow as the list insert, but for one row.
     */
    @Override
    public final Object insert(DbProductInfo info, Continuation<? super Unit> continuation) {
        Object performSuspending = DBUtil.performSuspending(this.database, false, true, new Function1<SQLiteConnection, Unit>() {
            @Override
            public Unit invoke(SQLiteConnection _connection) {
                BillingProductInfoDaoImpl.this.insertAdapter.insert(_connection, info);
                return Unit.INSTANCE;
            }
        }, continuation);
        if (performSuspending == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return performSuspending;
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Object query(List<String> ids, Continuation<? super List<DbProductInfo>> continuation) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // One placeholder is appended per id. Three ids give "SELECT * FROM t3 WHERE c1 IN
        // (?,?,?)".
        _stringBuilder.append("SELECT * FROM t3 WHERE c1 IN (");
        StringUtil.appendPlaceholders(_stringBuilder, ids.size());
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        return DBUtil.performSuspending(this.database, true, false, new Function1<SQLiteConnection, List<DbProductInfo>>() {
            @Override
            public List<DbProductInfo> invoke(SQLiteConnection _connection) {
                final SQLiteStatement _stmt = _connection.prepare(_sql);
                try {
                    int _argIndex = 1;
                    // Parameters are 1-based and bound in list order, so the first id fills the
                    // first placeholder. A duplicate id still matches a row only once.
                    for (String _item : ids) {
                        _stmt.bindText(_argIndex, _item);
                        _argIndex++;
                    }
                    final int _columnIndexOfC1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "c1");
                    final int _columnIndexOfC2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "c2");
                    final List<DbProductInfo> _result = new ArrayList<DbProductInfo>();
                    while (_stmt.step()) {
                        final String _tmpC1;
                        // c1 is read without a null check.
                        _tmpC1 = _stmt.getText(_columnIndexOfC1);
                        final Integer _tmpC2;
                        if (_stmt.isNull(_columnIndexOfC2)) {
                            _tmpC2 = null;
                        } else {
                            // The stored code is narrowed from long to int before conversion. A
                            // NULL column passes null to the codec.
                            _tmpC2 = (int) (_stmt.getLong(_columnIndexOfC2));
                        }
                        BillingProductTypeCodec billingProductTypeCodec = BillingProductInfoDaoImpl.this.converter;
                        // The static fromCode is called directly. A code it does not recognise
                        // returns null and is rejected below.
                        BillingProductType productType = BillingProductTypeCodec.fromCode(_tmpC2);
                        if (productType == null) {
                            // Throwing here discards any rows already collected, so the caller
                            // gets no partial list.
                            throw new IllegalStateException("Expected NON-NULL 'pellevan.saykit.feature.purchase.model.BillingProductType', but it was NULL.");
                        }
                        _result.add(new DbProductInfo(_tmpC1, productType));
                    }
                    return _result;
                } finally {
                    // The statement is closed even when binding, stepping or conversion throws.
                    _stmt.close();
                }
            }
        }, continuation);
    }
}
