package pellevan.saykit.core;

import androidx.room.migration.Migration;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

/**
 * Schema 5 to 6: the web shop's (SayPay) purchases (t8) and rewards (t9).
 */
public final class DbMigration5To6 extends Migration {
    public DbMigration5To6() {
        super(5, 6);
    }

    @Override
    public final void migrate(SQLiteConnection connection) {
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `t8` (`c1` TEXT NOT NULL, `c2` TEXT NOT NULL, `c3` INTEGER NOT NULL, `c4` INTEGER NOT NULL, `c5` INTEGER NOT NULL, PRIMARY KEY(`c1`))");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `t9` (`c1` TEXT NOT NULL, `c2` TEXT NOT NULL, `c3` INTEGER NOT NULL, `c4` INTEGER NOT NULL, PRIMARY KEY(`c1`))");
    }
}
