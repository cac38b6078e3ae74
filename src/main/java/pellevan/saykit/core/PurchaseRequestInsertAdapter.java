package pellevan.saykit.core;

import androidx.room.EntityInsertAdapter;
import androidx.sqlite.SQLiteStatement;

import pellevan.saykit.feature.purchase.data.db.model.DbPurchaseRequest;

public final class PurchaseRequestInsertAdapter extends EntityInsertAdapter {
    public PurchaseRequestInsertAdapter(PurchaseRequestDaoImpl dao) {
    }

    @Override
    public final String createQuery() {
        return "INSERT OR REPLACE INTO `t5` (`c1`,`c6`,`c7`,`c2`,`c3`,`c4`,`c5`,`c8`) VALUES (?,?,?,?,?,?,?,?)";
    }

    @Override
    public final void bind(SQLiteStatement statement, Object entity) {
        DbPurchaseRequest request = (DbPurchaseRequest) entity;
        statement.bindText(1, request.getProductId());
        statement.bindLong(2, request.getCreatedAt());
        statement.bindLong(3, BillingTypeConverters.fromStore(request.getStore()).intValue());
        statement.bindLong(4, BillingProductTypeCodec.toCode(request.getProductType()).intValue());
        bindTextOrNull(statement, 5, request.getPurchaseId());
        bindTextOrNull(statement, 6, request.getOffer());
        bindTextOrNull(statement, 7, request.getPlacement());
        bindTextOrNull(statement, 8, request.getExtra());
    }

    private static void bindTextOrNull(SQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindText(index, value);
        }
    }
}
