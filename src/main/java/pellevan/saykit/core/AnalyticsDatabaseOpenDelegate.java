/*
 * Tells Room how to create, drop and validate schema version 2 of the analytics database. The
 * schema is one EVENTS table, with an autoincrement id, a blob body and an integer created column,
 * plus a non-unique index on created. Room calls createAllTables for a fresh database,
 * onValidateSchema to compare the live table with the expected shape, and onOpen to start
 * invalidation tracking.
 */
package pellevan.saykit.core;

import androidx.room.RoomOpenDelegate;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

import kotlin.collections.CollectionsKt;

import pellevan.saykit.feature.analytics.database.AnalyticsDatabase_Impl;

public final class AnalyticsDatabaseOpenDelegate extends RoomOpenDelegate {

    public final AnalyticsDatabase_Impl database;

    public AnalyticsDatabaseOpenDelegate(AnalyticsDatabase_Impl database) {
        // The first hash must equal the identity_hash that createAllTables writes into
        // room_master_table.
        super(2, "dc026c5f1be97ad9f8d14ecbc6a726a9", "fb80442782a59d94b18a451cf85a7f4d");
        this.database = database;
    }

    @Override
    public final void createAllTables(SQLiteConnection it) {
        SQLite.execSQL(it, "CREATE TABLE IF NOT EXISTS `EVENTS` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `body` BLOB NOT NULL, `created` INTEGER NOT NULL)");
        SQLite.execSQL(it, "CREATE INDEX IF NOT EXISTS `index_created` ON `EVENTS` (`created`)");
        SQLite.execSQL(it, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Room reads the stored hash from the fixed row id 42; changing the schema means changing
        // this value and the one passed to super together.
        SQLite.execSQL(it, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'dc026c5f1be97ad9f8d14ecbc6a726a9')");
    }

    @Override
    public final void dropAllTables(SQLiteConnection it) {
        // Only EVENTS is dropped; room_master_table is left in place.
        SQLite.execSQL(it, "DROP TABLE IF EXISTS `EVENTS`");
    }

    @Override
    public final void onCreate(SQLiteConnection it) {
    }

    @Override
    public final void onOpen(SQLiteConnection it) {
        // Starts the database's invalidation tracking on this connection each time it opens.
        this.database.initInvalidationTracker(it);
    }

    @Override
    public final void onPostMigrate(SQLiteConnection it) {
    }

    @Override
    public final void onPreMigrate(SQLiteConnection it) {
        // Removes FTS sync triggers before any migration step runs.
        DBUtil.dropFtsSyncTriggers(it);
    }

    @Override
    public final RoomOpenDelegate.ValidationResult onValidateSchema(SQLiteConnection it) {
        LinkedHashMap _columnsEvents = new LinkedHashMap();
        // The arguments are name, type, not-null, primary-key position, default value and source;
        // id is key position 1 and the other columns are 0.
        _columnsEvents.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsEvents.put("body", new TableInfo.Column("body", "BLOB", true, 0, null, 1));
        _columnsEvents.put("created", new TableInfo.Column("created", "INTEGER", true, 0, null, 1));

        LinkedHashSet _foreignKeysEvents = new LinkedHashSet();
        LinkedHashSet _indicesEvents = new LinkedHashSet();
        _indicesEvents.add(new TableInfo.Index("index_created", false, CollectionsKt.listOf("created"), CollectionsKt.listOf("ASC")));

        TableInfo _infoEvents = new TableInfo("EVENTS", _columnsEvents, _foreignKeysEvents, _indicesEvents);
        TableInfo _existingEvents = TableInfo.Companion.read(it, "EVENTS");

        // Any difference in columns, indices or foreign keys fails validation, and the message
        // lists both the expected and the found shape.
        if (!_infoEvents.equals(_existingEvents)) {
            return new RoomOpenDelegate.ValidationResult(false, "EVENTS(pellevan.saykit.feature.analytics.database.EventEntity).\n Expected:\n" + _infoEvents + "\n Found:\n" + _existingEvents);
        }
        return new RoomOpenDelegate.ValidationResult(true, null);
    }
}
