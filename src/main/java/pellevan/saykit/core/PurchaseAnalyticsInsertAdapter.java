/*
 * Supplies Room with the SQL and bindings needed to write a purchase analytics row into table t4.
 */
package pellevan.saykit.core;

import androidx.room.EntityInsertAdapter;
import androidx.sqlite.SQLiteStatement;

import pellevan.saykit.feature.purchase.data.db.model.DbPurchaseAnalytics;

public final class PurchaseAnalyticsInsertAdapter extends EntityInsertAdapter {
    @Override
    public final String createQuery() {
        // OR REPLACE means a row that clashes with an existing row's uniqueness constraint
        // replaces that row instead of failing.
        return "INSERT OR REPLACE INTO `t4` (`c1`,`c2`,`c3`) VALUES (?,?,?)";
    }

    @Override
    public final void bind(SQLiteStatement statement, Object entity) {
        DbPurchaseAnalytics analytics = (DbPurchaseAnalytics) entity;
        // Bind indexes are 1-based and follow the column order in the SQL above.
        statement.bindText(1, analytics.getKey());
        // SQLite has no boolean type, so each flag is stored as 1 for true and 0 for false.
        statement.bindLong(2, analytics.getFirstFlag() ? 1L : 0L);
        statement.bindLong(3, analytics.getSecondFlag() ? 1L : 0L);
    }
}
