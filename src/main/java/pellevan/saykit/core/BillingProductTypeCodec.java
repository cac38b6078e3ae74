package pellevan.saykit.core;

import pellevan.saykit.feature.purchase.model.BillingProductType;

/** Room type converter: product type to its stored code and back. */
public final class BillingProductTypeCodec {
    public static Integer toCode(BillingProductType type) {
        return type != null ? Integer.valueOf(type.code) : null;
    }

    public static BillingProductType fromCode(Integer code) {
        if (code == null) {
            return null;
        }
        for (BillingProductType type : BillingProductType.entries) {
            if (type.code == code.intValue()) {
                return type;
            }
        }
        return null;
    }
}
