/*
 * Room insert adapter that writes one DbAmazonPurchase row into table t6, replacing any row that
 * conflicts on a key. bind fills the seven placeholders in the column order of createQuery. The
 * product type goes through the DAO's codec, the boolean becomes 0 or 1, and absent optional
 * values become NULL.
 */
package pellevan.saykit.core;

import androidx.room.EntityInsertAdapter;
import androidx.sqlite.SQLiteStatement;

import pellevan.saykit.feature.purchase.data.db.model.DbAmazonPurchase;
import pellevan.saykit.feature.purchase.model.BillingProductType;

public final class AmazonPurchaseInsertAdapter extends EntityInsertAdapter {
    public final AmazonPurchaseDaoImpl converters;

    public AmazonPurchaseInsertAdapter(AmazonPurchaseDaoImpl converters) {
        this.converters = converters;
    }

    public String createQuery() {
        // Placeholders follow the order c1, c5, c2, c3, c4, c6, c7 rather than numeric order, so
        // bind index 2 is c5 and index 5 is c4.
        return "INSERT OR REPLACE INTO `t6` (`c1`,`c5`,`c2`,`c3`,`c4`,`c6`,`c7`) VALUES (?,?,?,?,?,?,?)";
    }

   public void bind(SQLiteStatement sQLiteStatement, Object obj) {
      DbAmazonPurchase dbAmazonPurchase = (DbAmazonPurchase)obj;
      sQLiteStatement.bindText(1, dbAmazonPurchase.getReceiptId());
      BillingProductTypeCodec productTypeCodec = this.converters.productTypeCodec;
      BillingProductType productType = dbAmazonPurchase.getProductType();
      productTypeCodec.getClass();
      // A product type the codec maps to no code is stored as NULL.
      Integer valueOf = BillingProductTypeCodec.toCode(productType);
      if (valueOf == null) {
         sQLiteStatement.bindNull(2);
      } else {
         sQLiteStatement.bindLong(2, (long)valueOf.intValue());
      }

      sQLiteStatement.bindText(3, dbAmazonPurchase.getSku());
      String termSku = dbAmazonPurchase.getTermSku();
      if (termSku == null) {
         sQLiteStatement.bindNull(4);
      } else {
         sQLiteStatement.bindText(4, termSku);
      }

      // isConfirmed feeds column c4 at index 5: true binds 1, false binds 0, and null binds NULL.
      Boolean canceled = dbAmazonPurchase.isConfirmed();
      Long durationMillis = null;
      Integer canceledValue;
      if (canceled != null) {
         canceledValue = canceled.booleanValue() ? 1 : 0;
      } else {
         canceledValue = null;
      }

      if (canceledValue == null) {
         sQLiteStatement.bindNull(5);
      } else {
         sQLiteStatement.bindLong(5, (long)canceledValue.intValue());
      }

      // A null purchase date binds NULL; otherwise the long is stored unchanged.
      durationMillis = dbAmazonPurchase.getPurchaseDate();

      if (durationMillis == null) {
         sQLiteStatement.bindNull(6);
      } else {
         sQLiteStatement.bindLong(6, durationMillis.longValue());
      }

      sQLiteStatement.bindText(7, dbAmazonPurchase.getUserId());
   }
}
