/*
 * Maps a billing product type to a store purchase category. Consumable and NonConsumable both map
 * to InApp, while Subscription maps to Subscription.
 */
package pellevan.saykit.core;

import kotlin.NoWhenBranchMatchedException;

import pellevan.saykit.feature.purchase.model.BillingProductType;

public abstract class ProductTypeMapper {
    public static final PurchaseCallback toStoreProductType(BillingProductType productType) {
        switch (productType) {
            case Consumable:
            case NonConsumable:
                return PurchaseCallback.InApp;

            case Subscription:
                return PurchaseCallback.Subscription;

            // Any other constant throws, and a null argument fails in the switch with
            // NullPointerException.
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
