/*
 * Maps purchase models to their database forms: single items into ProductOptionModel, and a whole
 * SayPayPurchase plus a caller-chosen state into DbSayPayPurchase with its items rebuilt as
 * DbPurchaseItem rows.
 */
package pellevan.saykit.core;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

import pellevan.saykit.feature.purchase.data.db.model.DbSayPayPurchase;

public abstract class PurchaseMappers {
    public static final ProductOptionModel toDbItem(DbPurchaseItem dbItem) {
        // Argument order is name, description, id, amount, which differs from the DbPurchaseItem
        // order of id, name, description, amount.
        return new ProductOptionModel(dbItem.getName(), dbItem.getDescription(), dbItem.getId(), dbItem.getAmount());
    }

    public static final DbSayPayPurchase toDbPurchase(SayPayPurchase purchase, PurchaseState state) {
        String str = purchase.id;
        BillingProductType productType = purchase.productType;
        String productId = purchase.productId;
        String price = purchase.price;
        String description = purchase.description;
        PurchaseFlow status = purchase.status;
        String value = purchase.value;
        Iterable<SayPayPurchaseItem> iterable = (Iterable) purchase.items;
        // Presizes the list to the item count when items is a Collection, otherwise to 10.
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        for (SayPayPurchaseItem item : iterable) {
            arrayList.add(new DbPurchaseItem(item.id, item.name, item.description, item.amount));
        }
        float f = purchase.amount;
        // The state comes from the parameter rather than the purchase, and description is passed
        // before price.
        return new DbSayPayPurchase(str, productType, state, productId, description, price, status, value, f, arrayList, purchase.currency, purchase.receipt, purchase.signature);
    }
}
