/*
 * Room insert adapter that writes a DbPurchaseValidation as one row of table t2. The statement is
 * an INSERT OR REPLACE, so a row that conflicts on a unique key is deleted and the new one
 * inserted.
 */
package pellevan.saykit.core;

import androidx.room.EntityInsertAdapter;
import androidx.sqlite.SQLiteStatement;

import pellevan.saykit.feature.purchase.data.db.model.DbPurchaseValidation;

public final class PurchaseValidationInsertAdapter extends EntityInsertAdapter {
    public PurchaseValidationInsertAdapter(PurchaseValidationDaoImpl dao) {
    }

    @Override
    public final void bind(SQLiteStatement sQLiteStatement, Object obj) {
        Long millis;
        DbPurchaseValidation dbPurchaseValidation = (DbPurchaseValidation) obj;
        // Bind indices 1 to 4 follow the column order c1 to c4 in createQuery, so changing one
        // requires changing the other.
        sQLiteStatement.bindText(1, dbPurchaseValidation.getPurchaseToken());
        ResponseStatus status = dbPurchaseValidation.getStatus();
        // A null status is stored as SQL NULL; otherwise the status's code field is stored.
        Integer statusCode = status != null ? status.code : null;
        if (statusCode == null) {
            sQLiteStatement.bindNull(2);
        } else {
            sQLiteStatement.bindLong(2, statusCode.intValue());
        }
        Boolean valid = dbPurchaseValidation.isValid();
        // The Boolean is stored as 1 or 0, and null as SQL NULL.
        Integer validFlag = valid != null ? Integer.valueOf(valid.booleanValue() ? 1 : 0) : null;
        if (validFlag == null) {
            sQLiteStatement.bindNull(3);
        } else {
            sQLiteStatement.bindLong(3, validFlag.intValue());
        }
        millis = Long.valueOf(dbPurchaseValidation.getDuration());
        if (millis == null) {
            sQLiteStatement.bindNull(4);
        } else {
            sQLiteStatement.bindLong(4, millis.longValue());
        }
    }

    @Override
    public final String createQuery() {
        return "INSERT OR REPLACE INTO `t2` (`c1`,`c2`,`c3`,`c4`) VALUES (?,?,?,?)";
    }
}
