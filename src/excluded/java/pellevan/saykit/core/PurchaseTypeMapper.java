package pellevan.saykit.core;

import kotlin.NoWhenBranchMatchedException;

public abstract class PurchaseTypeMapper {

    public static final ProductTypeCode toLocalType(BillingProductType type) {
        switch (type) {
            case Consumable:
                return ProductTypeCode.Consumable;
            case NonConsumable:
                return ProductTypeCode.NonConsumable;
            case Subscription:
                return ProductTypeCode.Subscription;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    public static final BillingProductType toPurchaseType(ProductTypeCode code) {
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
