/*
 * Room insert adapter that stores one EventEntity in the EVENTS table as an id, a blob body and a
 * creation timestamp.
 */
package pellevan.saykit.core;

import androidx.room.EntityInsertAdapter;
import androidx.sqlite.SQLiteStatement;

import pellevan.saykit.feature.analytics.database.EventEntity;

public final class EventInsertAdapter extends EntityInsertAdapter {
    public String createQuery() {
        return "INSERT OR ABORT INTO `EVENTS` (`id`,`body`,`created`) VALUES (nullif(?, 0),?,?)";
    }

   public void bind(SQLiteStatement sQLiteStatement, Object obj) {
      EventEntity eventEntity = (EventEntity)obj;
      // An id of 0 is inserted as NULL through nullif; any constraint conflict aborts the
      // statement under OR ABORT.
      sQLiteStatement.bindLong(1, eventEntity.getId());
      sQLiteStatement.bindBlob(2, eventEntity.getBody());
      sQLiteStatement.bindLong(3, eventEntity.getTimestamp());
   }
}
