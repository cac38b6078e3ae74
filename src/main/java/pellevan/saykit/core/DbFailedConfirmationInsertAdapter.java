/*
 * Room insert adapter that writes a failed purchase confirmation into table t1. It stores the
 * purchase id and an integer code for the product type.
 */
package pellevan.saykit.core;

import androidx.room.EntityInsertAdapter;
import androidx.sqlite.SQLiteStatement;

import pellevan.saykit.feature.purchase.data.db.model.DbFailedConfirmation;

public final class DbFailedConfirmationInsertAdapter extends EntityInsertAdapter {
    /**
     * The DAO argument is not stored; the adapter needs no state.
     */
    public DbFailedConfirmationInsertAdapter(FailedConfirmationRoomDao failedConfirmationRoomDao) {
    }

    @Override
    public final void bind(SQLiteStatement statement, final Object obj) {
        DbFailedConfirmation dbFailedConfirmation = (DbFailedConfirmation) obj;
        // Index 1 fills column c1; bind indices must follow the placeholder order in createQuery.
        statement.bindText(1, dbFailedConfirmation.getPurchaseId());
        Integer encode = BillingProductTypeCodec.toCode(dbFailedConfirmation.getProductType());
        // When the codec returns no code for the product type, c2 is stored as SQL NULL.
        if (encode == null) {
            statement.bindNull(2);
        } else {
            statement.bindLong(2, encode.intValue());
        }
    }

    @Override
    public final String createQuery() {
        // OR REPLACE makes a row that conflicts on a unique key get overwritten instead of failing
        // the insert.
        return "INSERT OR REPLACE INTO `t1` (`c1`,`c2`) VALUES (?,?)";
    }
}
