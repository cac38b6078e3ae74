/*
 * Builds two lookup tables indexed by BillingProductType ordinal, mapping Consumable to 1,
 * NonConsumable to 2 and Subscription to 3. Both tables hold the same values despite their
 * differing field names. Every other slot stays 0.
 */
package pellevan.saykit.core;

import pellevan.saykit.feature.purchase.model.BillingProductType;

public abstract class PurchaseTypeMapping {
    public static final int[] $SwitchMap$pellevan$saykit$core$ProductType;
    public static final int[] $SwitchMap$pellevan$saykit$core$PurchaseType;

    static {
        int[] is = new int[BillingProductType.values().length];
        // Each assignment has its own catch for NoSuchFieldError, so a constant absent at run time
        // leaves its slot at 0 while the others are still filled.
        try {
            is[BillingProductType.Consumable.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[BillingProductType.NonConsumable.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            is[BillingProductType.Subscription.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$pellevan$saykit$core$ProductType = is;
        int[] is1 = new int[BillingProductType.values().length];
        try {
            is1[BillingProductType.Consumable.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is1[BillingProductType.NonConsumable.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            is1[BillingProductType.Subscription.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$pellevan$saykit$core$PurchaseType = is1;
    }
}
