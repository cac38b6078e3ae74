/*
 * Reads stored request rows from a Room database as a suspending call. Rows come highest ordering
 * value first, capped at a count the caller gives. Room hands a connection to the lambda, which
 * prepares the query, binds the cap, walks the rows and maps each one to an entity that holds only
 * its ordering and body. SQL NULLs stay Java nulls, and the statement is closed on every path.
 */
package pellevan.saykit.core;

import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

import pellevan.saykit.feature.analytics.database.old.OldAnalyticsDatabase_Impl;
import pellevan.saykit.feature.analytics.database.old.OldEventEntity;
import pellevan.saykit.feature.analytics.database.old.OldEventsDao;

public final class OldEventsDaoImpl implements OldEventsDao {
    public final RoomDatabase database;

    public OldEventsDaoImpl(OldAnalyticsDatabase_Impl database) {
        this.database = database;
    }

    /**
     * The limit is bound as a number. A negative value is passed to SQLite as it is, and a zero
     * returns an empty list.
     */
    @Override
    public final Object getAllEvents(int limit, Continuation<? super List<OldEventEntity>> continuation) {
        final String _sql = "SELECT * FROM requests ORDER BY ordering DESC LIMIT ?";
        // The true and false flags ask Room for a read-only connection with no explicit
        // transaction. The result reaches the caller through the continuation.
        return DBUtil.performSuspending(this.database, true, false, new Function1<SQLiteConnection, List<OldEventEntity>>() {
            @Override
            public List<OldEventEntity> invoke(SQLiteConnection _connection) {
                final SQLiteStatement _stmt = _connection.prepare(_sql);
                try {
                    int _argIndex = 1;
                    _stmt.bindLong(_argIndex, limit);
                    // Each column lookup throws if the table lacks that column, so a schema change
                    // fails here, before any row is read.
                    final int _columnIndexOfOrdering = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ordering");
                    final int _columnIndexOfBody = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "body");
                    final int _columnIndexOfBatching = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "batching");
                    final int _columnIndexOfPriority = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "priority");
                    final List<OldEventEntity> _result = new ArrayList<OldEventEntity>();
                    // step() moves to the next row and returns false once the rows run out, so an
                    // empty table gives an empty list.
                    while (_stmt.step()) {
                        final Integer _tmpOrdering;
                        if (_stmt.isNull(_columnIndexOfOrdering)) {
                            _tmpOrdering = null;
                        } else {
                            // The stored long is narrowed to int. A value above Integer.MAX_VALUE
                            // wraps, so 2147483648 becomes -2147483648.
                            _tmpOrdering = (int) (_stmt.getLong(_columnIndexOfOrdering));
                        }
                        final byte[] _tmpBody;
                        if (_stmt.isNull(_columnIndexOfBody)) {
                            _tmpBody = null;
                        } else {
                            _tmpBody = _stmt.getBlob(_columnIndexOfBody);
                        }
                        // batching and priority are read but not kept in the entity
                        final String _tmpBatching;
                        if (_stmt.isNull(_columnIndexOfBatching)) {
                            _tmpBatching = null;
                        } else {
                            _tmpBatching = _stmt.getText(_columnIndexOfBatching);
                        }
                        final Long _tmpPriority;
                        if (_stmt.isNull(_columnIndexOfPriority)) {
                            _tmpPriority = null;
                        } else {
                            _tmpPriority = _stmt.getLong(_columnIndexOfPriority);
                        }
                        _result.add(new OldEventEntity(_tmpOrdering, _tmpBody));
                    }
                    return _result;
                } finally {
                    // Closing in finally frees the native statement even when a lookup or a read
                    // throws.
                    _stmt.close();
                }
            }
        }, continuation);
    }
}
