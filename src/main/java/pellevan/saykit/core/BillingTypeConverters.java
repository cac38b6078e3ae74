package pellevan.saykit.core;

import pellevan.saykit.feature.purchase.model.BillingStore;

/** Room type converter: store to its stored code. */
public final class BillingTypeConverters {
    public static Integer fromStore(BillingStore store) {
        return store != null ? Integer.valueOf(store.code) : null;
    }
}
