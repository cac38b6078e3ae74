/*
 * Maps BillingProductType values in both directions using two identical switches.
 */
package pellevan.saykit.core;

import kotlin.NoWhenBranchMatchedException;
import pellevan.saykit.feature.purchase.model.BillingProductType;

public abstract class PurchaseTypeMapper {

    /**
     * Each listed constant maps to itself. A null argument throws NullPointerException when the
     * switch reads it, and a constant not listed here throws NoWhenBranchMatchedException.
     */
    public static final BillingProductType toLocalType(BillingProductType type) {
        switch (type) {
            case Consumable:
                return BillingProductType.Consumable;
            case NonConsumable:
                return BillingProductType.NonConsumable;
            case Subscription:
                return BillingProductType.Subscription;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Gives the same mapping as toLocalType, so for example Subscription returns Subscription.
     */
    public static final BillingProductType toPurchaseType(BillingProductType code) {
        switch (code) {
            case Consumable:
                return BillingProductType.Consumable;
            case NonConsumable:
                return BillingProductType.NonConsumable;
            case Subscription:
                return BillingProductType.Subscription;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
