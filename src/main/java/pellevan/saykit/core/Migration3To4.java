/*
 * Room migration from schema version 3 to 4 whose single step creates table t6 with seven columns
 * and c1 as primary key.
 */
package pellevan.saykit.core;

import androidx.room.migration.Migration;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

public final class Migration3To4 extends Migration {
    public Migration3To4() {
        super(3, 4);
    }

    @Override // androidx.room.migration.Migration
    public final void migrate(SQLiteConnection connection) {
        // IF NOT EXISTS lets the step run against a database that already has t6 without failing.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `t6` (`c1` TEXT NOT NULL, `c5` INTEGER NOT NULL, `c2` TEXT NOT NULL, `c3` TEXT, `c4` INTEGER, `c6` INTEGER NOT NULL, `c7` TEXT NOT NULL, PRIMARY KEY(`c1`))");
    }
}
