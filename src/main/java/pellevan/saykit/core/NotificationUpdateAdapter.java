/*
 * Writes every column of one Notification back to the notifications table, matched by id, through
 * Room's update adapter.
 */
package pellevan.saykit.core;

import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.sqlite.SQLiteStatement;

import pellevan.saykit.feature.notification.model.Notification;

public final class NotificationUpdateAdapter extends EntityDeleteOrUpdateAdapter {
    /**
     * The DAO argument is not stored; the adapter keeps no state.
     */
    public NotificationUpdateAdapter(NotificationDaoImpl database) {
    }

    @Override // androidx.room.EntityDeleteOrUpdateAdapter
    public final void bind(SQLiteStatement statement, Object any) {
        Notification notification = (Notification) any;
        statement.bindText(1, notification.getId());
        statement.bindText(2, notification.getTitle());
        String f = notification.getMessage();
        // Message, deeplink, icon, and both trigger times may be null and bind SQL NULL; the other
        // fields are bound directly.
        if (f == null) {
            statement.bindNull(3);
        } else {
            statement.bindText(3, f);
        }
        String b = notification.getDeeplink();
        if (b == null) {
            statement.bindNull(4);
        } else {
            statement.bindText(4, b);
        }
        String c = notification.getIcon();
        if (c == null) {
            statement.bindNull(5);
        } else {
            statement.bindText(5, c);
        }
        // Stored as an integer: true binds 1 and false binds 0.
        statement.bindLong(6, notification.isRecurring() ? 1L : 0L);
        // Writes the enum's value string, not its name.
        statement.bindText(7, notification.getTriggerType().value);
        statement.bindText(8, notification.getTrigger());
        statement.bindLong(9, notification.getAddedAt());
        Long e = notification.getLastTriggerTime();
        if (e == null) {
            statement.bindNull(10);
        } else {
            statement.bindLong(10, e);
        }
        Long g = notification.getNextTriggerTime();
        if (g == null) {
            statement.bindNull(11);
        } else {
            statement.bindLong(11, g);
        }
        // Binds the same id again for the WHERE clause, so a row updates only where its id already
        // matches.
        statement.bindText(12, notification.getId());
    }

    @Override // androidx.room.EntityDeleteOrUpdateAdapter
    public final String createQuery() {
        // OR ABORT cancels this statement and undoes its changes when a constraint fails.
        return "UPDATE OR ABORT `notifications` SET `id` = ?,`title` = ?,`message` = ?,`deeplink` = ?,`icon` = ?,`recurring` = ?,`trigger_type` = ?,`trigger` = ?,`added_at` = ?,`last_trigger_time` = ?,`next_trigger_time` = ? WHERE `id` = ?";
    }
}
