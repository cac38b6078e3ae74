/*
 * Builds a table, once when the class loads, that maps each product-type ordinal to a small case
 * number: Subscription 1, NonConsumable 2, Consumable 3. A switch elsewhere can then branch on
 * these numbers. Any slot not written stays 0, which matches no case.
 */
package pellevan.saykit.core;

public abstract class EventSwitchMaps {
    public static final int[] $SwitchMap$pellevan$saykit$core$BillingProductType;

    static {
        // The array is sized by the enum's constant count at run time, so each ordinal it holds
        // has a slot.
        int[] mapping = new int[BillingProductType.valuesArray().length];
        // Each store is in its own try block. A constant missing at run time raises
        // NoSuchFieldError, which is swallowed and leaves that slot 0 instead of failing class
        // loading.
        try {
            mapping[BillingProductType.Subscription.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            mapping[BillingProductType.NonConsumable.ordinal()] = 2;
        } catch (NoSuchFieldError unused) {
        }
        try {
            mapping[BillingProductType.Consumable.ordinal()] = 3;
        } catch (NoSuchFieldError unused) {
        }
        $SwitchMap$pellevan$saykit$core$BillingProductType = mapping;
        // The status mapping is built with fixed ordinals but not kept
        int[] statusMapping = new int[PurchaseStatus.valuesArray().length];
        try {
            // These writes use literal indexes rather than ordinals, so PurchaseStatus needs at
            // least 20 constants. A shorter array throws ArrayIndexOutOfBoundsException while the
            // class loads, and only NoSuchFieldError is caught.
            statusMapping[4] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            PurchaseStatus canceled = PurchaseStatus.Canceled;
            statusMapping[15] = 2;
        } catch (NoSuchFieldError unused) {
        }
        try {
            PurchaseStatus canceled = PurchaseStatus.Canceled;
            statusMapping[17] = 3;
        } catch (NoSuchFieldError unused) {
        }
        try {
            PurchaseStatus canceled = PurchaseStatus.Canceled;
            statusMapping[16] = 4;
        } catch (NoSuchFieldError unused) {
        }
        try {
            PurchaseStatus canceled = PurchaseStatus.Canceled;
            statusMapping[18] = 5;
        } catch (NoSuchFieldError unused) {
        }
        try {
            PurchaseStatus canceled = PurchaseStatus.Canceled;
            statusMapping[19] = 6;
        } catch (NoSuchFieldError unused) {
        }
    }
}
