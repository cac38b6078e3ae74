package pellevan.saykit.core;

import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.sqlite.SQLiteStatement;

import pellevan.saykit.feature.purchase.data.db.model.DbFailedConfirmation;

public final class FailedConfirmationDeleteAdapter extends EntityDeleteOrUpdateAdapter {
    @Override
    public final String createQuery() {
        return "DELETE FROM `t1` WHERE `c1` = ?";
    }

    @Override
    public final void bind(SQLiteStatement statement, Object entity) {
        statement.bindText(1, ((DbFailedConfirmation) entity).getPurchaseId());
    }
}
