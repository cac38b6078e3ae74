package pellevan.saykit.core;

import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteConnectionUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

import pellevan.saykit.feature.analytics.database.AnalyticsDatabase_Impl;
import pellevan.saykit.feature.analytics.database.EventEntity;
import pellevan.saykit.feature.analytics.database.EventsDao;

/** The DAO Room would generate for {@link EventsDao}; Room's processor does not run in this build. */
public final class EventsDaoImpl implements EventsDao {
    public final RoomDatabase database;
    public final EventInsertAdapter insertAdapter = new EventInsertAdapter();
    public final EventInsertAdapter2 insertAllAdapter = new EventInsertAdapter2();
    public final EntityDeleteOrUpdateAdapter<EventEntity> deleteAdapter = new EntityDeleteOrUpdateAdapter<EventEntity>() {
        @Override
        protected String createQuery() {
            return "DELETE FROM `EVENTS` WHERE `id` = ?";
        }

        @Override
        protected void bind(SQLiteStatement statement, EventEntity entity) {
            statement.bindLong(1, entity.getId());
        }
    };

    public EventsDaoImpl(AnalyticsDatabase_Impl database) {
        this.database = database;
    }

    @Override
    public Object insertEvent(EventEntity body, Continuation<? super Unit> continuation) {
        return DBUtil.performSuspending(database, false, true, (Function1<SQLiteConnection, Unit>) connection -> {
            insertAdapter.insert(connection, body);
            return Unit.INSTANCE;
        }, continuation);
    }

    @Override
    public Object insertAll(List<EventEntity> eventEntities, Continuation<? super Unit> continuation) {
        return DBUtil.performSuspending(database, false, true, (Function1<SQLiteConnection, Unit>) connection -> {
            insertAllAdapter.insert(connection, eventEntities);
            return Unit.INSTANCE;
        }, continuation);
    }

    @Override
    public Object deleteEvents(List<EventEntity> entities, Continuation<? super Integer> continuation) {
        return DBUtil.performSuspending(database, false, true,
                (Function1<SQLiteConnection, Integer>) connection -> deleteAdapter.handleMultiple(connection, entities), continuation);
    }

    @Override
    public Object deleteEventsById(List<Integer> eventIds, Continuation<? super Integer> continuation) {
        StringBuilder sql = StringUtil.newStringBuilder();
        sql.append("DELETE FROM EVENTS WHERE id IN(");
        StringUtil.appendPlaceholders(sql, eventIds.size());
        sql.append(")");
        return update(sql.toString(), eventIds, null, continuation);
    }

    @Override
    public Object deleteEventsExceptNewest(int keepLastN, Continuation<? super Integer> continuation) {
        return update("DELETE FROM EVENTS WHERE ID NOT IN (select ID from EVENTS ORDER BY created desc limit ?)",
                null, (long) keepLastN, continuation);
    }

    @Override
    public Object getNoBodyEvent(int eventId, Continuation<? super EventHeader> continuation) {
        return DBUtil.performSuspending(database, true, false, (Function1<SQLiteConnection, EventHeader>) connection -> {
            SQLiteStatement stmt = connection.prepare("select id, created from events where id =?");
            try {
                stmt.bindLong(1, eventId);
                if (!stmt.step()) return null;
                return new EventHeader((int) stmt.getLong(0), stmt.getLong(1));
            } finally {
                stmt.close();
            }
        }, continuation);
    }

    @Override
    public Object getEventBodyChunk(int eventId, long position, long length, Continuation<? super byte[]> continuation) {
        return DBUtil.performSuspending(database, true, false, (Function1<SQLiteConnection, byte[]>) connection -> {
            SQLiteStatement stmt = connection.prepare("SELECT SUBSTR(body, ?, ?) FROM EVENTS WHERE ID = ?");
            try {
                stmt.bindLong(1, position);
                stmt.bindLong(2, length);
                stmt.bindLong(3, eventId);
                return stmt.step() && !stmt.isNull(0) ? stmt.getBlob(0) : null;
            } finally {
                stmt.close();
            }
        }, continuation);
    }

    @Override
    public Object getEventBodySize(int eventId, Continuation<? super Long> continuation) {
        return DBUtil.performSuspending(database, true, false, (Function1<SQLiteConnection, Long>) connection -> {
            SQLiteStatement stmt = connection.prepare("SELECT length(body) from EVENTS where id=?");
            try {
                stmt.bindLong(1, eventId);
                return stmt.step() && !stmt.isNull(0) ? stmt.getLong(0) : null;
            } finally {
                stmt.close();
            }
        }, continuation);
    }

    @Override
    public Object getEventById(int eventId, Continuation<? super EventEntity> continuation) {
        return DBUtil.performSuspending(database, true, false, (Function1<SQLiteConnection, EventEntity>) connection -> {
            SQLiteStatement stmt = connection.prepare("SELECT * FROM EVENTS where ID=?");
            try {
                stmt.bindLong(1, eventId);
                List<EventEntity> result = readEntities(stmt);
                return result.isEmpty() ? null : result.get(0);
            } finally {
                stmt.close();
            }
        }, continuation);
    }

    @Override
    public Object getLatestEvents(int limit, Continuation<? super List<EventEntity>> continuation) {
        return DBUtil.performSuspending(database, true, false, (Function1<SQLiteConnection, List<EventEntity>>) connection -> {
            SQLiteStatement stmt = connection.prepare("SELECT * FROM EVENTS ORDER BY created LIMIT ?");
            try {
                stmt.bindLong(1, limit);
                return readEntities(stmt);
            } finally {
                stmt.close();
            }
        }, continuation);
    }

    @Override
    public Object getLatestEventIds(int limit, Continuation<? super List<Integer>> continuation) {
        return queryIds("SELECT ID FROM EVENTS ORDER BY created LIMIT ?", new ArrayList<>(), limit, continuation);
    }

    @Override
    public Object getLatestEventsWithExclusions(int limit, List<Integer> ids, Continuation<? super List<EventEntity>> continuation) {
        StringBuilder sql = StringUtil.newStringBuilder();
        sql.append("SELECT * FROM EVENTS WHERE ID NOT IN(");
        StringUtil.appendPlaceholders(sql, ids.size());
        sql.append(") ORDER BY created LIMIT ?");
        String query = sql.toString();
        return DBUtil.performSuspending(database, true, false, (Function1<SQLiteConnection, List<EventEntity>>) connection -> {
            SQLiteStatement stmt = connection.prepare(query);
            try {
                int index = bindIds(stmt, ids);
                stmt.bindLong(index, limit);
                return readEntities(stmt);
            } finally {
                stmt.close();
            }
        }, continuation);
    }

    @Override
    public Object getLatestEventIdsWithExclusions(int limit, List<Integer> ids, Continuation<? super List<Integer>> continuation) {
        StringBuilder sql = StringUtil.newStringBuilder();
        sql.append("SELECT ID FROM EVENTS WHERE ID NOT IN(");
        StringUtil.appendPlaceholders(sql, ids == null ? 1 : ids.size());
        sql.append(") ORDER BY created LIMIT ?");
        return queryIds(sql.toString(), ids, limit, continuation);
    }

    @Override
    public Object getEventsCount(Continuation<? super Integer> continuation) {
        return DBUtil.performSuspending(database, true, false, (Function1<SQLiteConnection, Integer>) connection -> {
            SQLiteStatement stmt = connection.prepare("SELECT COUNT(*) FROM EVENTS");
            try {
                return stmt.step() ? (int) stmt.getLong(0) : 0;
            } finally {
                stmt.close();
            }
        }, continuation);
    }

    private Object update(String sql, List<Integer> ids, Long arg, Continuation<? super Integer> continuation) {
        return DBUtil.performSuspending(database, false, true, (Function1<SQLiteConnection, Integer>) connection -> {
            SQLiteStatement stmt = connection.prepare(sql);
            try {
                int index = bindIds(stmt, ids);
                if (arg != null) stmt.bindLong(index, arg);
                stmt.step();
                return SQLiteConnectionUtil.getTotalChangedRows(connection);
            } finally {
                stmt.close();
            }
        }, continuation);
    }

    private Object queryIds(String sql, List<Integer> ids, int limit, Continuation<? super List<Integer>> continuation) {
        return DBUtil.performSuspending(database, true, false, (Function1<SQLiteConnection, List<Integer>>) connection -> {
            SQLiteStatement stmt = connection.prepare(sql);
            try {
                int index = ids == null ? 2 : bindIds(stmt, ids);
                if (ids == null) stmt.bindNull(1);
                stmt.bindLong(index, limit);
                List<Integer> result = new ArrayList<>();
                while (stmt.step()) {
                    result.add((int) stmt.getLong(0));
                }
                return result;
            } finally {
                stmt.close();
            }
        }, continuation);
    }

    private static int bindIds(SQLiteStatement stmt, List<Integer> ids) {
        int index = 1;
        if (ids != null) {
            for (Integer id : ids) {
                stmt.bindLong(index++, id);
            }
        }
        return index;
    }

    private static List<EventEntity> readEntities(SQLiteStatement stmt) {
        int columnId = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "id");
        int columnBody = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "body");
        int columnCreated = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "created");
        List<EventEntity> result = new ArrayList<>();
        while (stmt.step()) {
            result.add(new EventEntity((int) stmt.getLong(columnId), stmt.getBlob(columnBody), stmt.getLong(columnCreated)));
        }
        return result;
    }
}
