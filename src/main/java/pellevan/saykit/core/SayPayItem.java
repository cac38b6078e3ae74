/*
 * Declares a purchasable item by id, name, billing type, and details.
 */
package pellevan.saykit.core;

import pellevan.saykit.feature.purchase.model.BillingProductType;

public interface SayPayItem {
    ItemDetails getDetails();

    String getId();

    String getName();

    BillingProductType getType();
}
