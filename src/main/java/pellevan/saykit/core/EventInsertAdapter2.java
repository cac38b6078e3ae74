/*
 * Binds an EventEntity to the EVENTS insert, placing id, body blob and timestamp in parameters one
 * to three in column order.
 */
package pellevan.saykit.core;

import androidx.room.EntityInsertAdapter;
import androidx.sqlite.SQLiteStatement;

import pellevan.saykit.feature.analytics.database.EventEntity;

public final class EventInsertAdapter2 extends EntityInsertAdapter {
    @Override
    public final void bind(SQLiteStatement statement, Object obj) {
        EventEntity entity = (EventEntity) obj;
        statement.bindLong(1, entity.getId());
        statement.bindBlob(2, entity.getBody());
        statement.bindLong(3, entity.getTimestamp());
    }

    @Override
    public final String createQuery() {
		// nullif turns an id of 0 into NULL, so SQLite assigns the next autoincrement id. OR
		// IGNORE skips a row that breaks a constraint, such as an existing id, instead of failing.
		return "INSERT OR IGNORE INTO `EVENTS` (`id`,`body`,`created`) VALUES (nullif(?, 0),?,?)";
	}
}
