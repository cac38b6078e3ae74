package pellevan.saykit.core;

import androidx.room.migration.Migration;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

/**
 * Schema 2 to 3: adds the nullable text column c8 to table t5.
 */
public final class AddOfflineColumnMigration extends Migration {
    /**
     * Room applies this step on any upgrade path from version 2 to 3.
     */
    public AddOfflineColumnMigration() {
        super(2, 3);
    }

    @Override
    public final void migrate(SQLiteConnection connection) {
        // Existing rows get NULL in the new column.
        SQLite.execSQL(connection, "ALTER TABLE `t5` ADD COLUMN `c8` TEXT DEFAULT NULL");
    }
}
