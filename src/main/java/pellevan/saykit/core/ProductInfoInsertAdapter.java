package pellevan.saykit.core;

import androidx.room.EntityInsertAdapter;
import androidx.sqlite.SQLiteStatement;

import pellevan.saykit.feature.purchase.data.db.model.DbProductInfo;

public final class ProductInfoInsertAdapter extends EntityInsertAdapter {
    public ProductInfoInsertAdapter(BillingProductInfoDaoImpl dao) {
    }

    @Override
    public final String createQuery() {
        return "INSERT OR REPLACE INTO `t3` (`c1`,`c2`) VALUES (?,?)";
    }

    @Override
    public final void bind(SQLiteStatement statement, Object entity) {
        DbProductInfo info = (DbProductInfo) entity;
        statement.bindText(1, info.getId());
        Integer code = BillingProductTypeCodec.toCode(info.getProductType());
        if (code == null) {
            statement.bindNull(2);
        } else {
            statement.bindLong(2, code.intValue());
        }
    }
}
