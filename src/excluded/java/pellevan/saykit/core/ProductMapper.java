/*
 * Converts products both ways between the transfer form and the model form, along with their
 * nested options. toModel requires the id, type, title, description and payment method. It throws
 * NullPointerException through Intrinsics.checkNotNull if any of them is absent. toDto reads the
 * model fields as they are and maps each enum back. A quantity of one is written as null in the
 * transfer form and read back as one.
 */
package pellevan.saykit.core;

import java.util.ArrayList;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public abstract class ProductMapper {
    public static final ProductModel toModel(ProductDto productDto) {
        String productId = productDto.getProductId();
        // checkNotNull throws NullPointerException when the value is null, which stops the
        // conversion before any model is built.
        Intrinsics.checkNotNull(productId);
        ProductTypeCode productType = productDto.getType();
        // A null type, or one that toLocalType maps to null, fails the check on the next line.
        BillingProductType localType = productType != null ? PurchaseTypeMapper.toLocalType(productType) : null;
        Intrinsics.checkNotNull(localType);
        String title = productDto.getTitle();
        Intrinsics.checkNotNull(title);
        String description = productDto.getDescription();
        Intrinsics.checkNotNull(description);
        PaymentMethodKind paymentMethodKind = productDto.getPaymentMethod();
        PaymentMethod paymentMethod = null;
        if (paymentMethodKind != null) {
            // Only the two known kinds map to a payment method. Any other constant throws
            // NoWhenBranchMatchedException.
            switch (paymentMethodKind) {
                case Platform:
                    paymentMethod = PaymentMethod.Platform;
                    break;
                case SayPay:
                    paymentMethod = PaymentMethod.SayPay;
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
        }
        // An absent payment kind leaves this null, and the check then throws.
        Intrinsics.checkNotNull(paymentMethod);
        String sku = productDto.getSku();
        String icon = productDto.getIcon();
        String color = productDto.getColor();
        String badge = productDto.getBadge();
        Integer quantity = productDto.getQuantity();
        // A missing quantity means a single item
        int quantityValue = quantity != null ? quantity.intValue() : 1;
        Iterable<ProductOptionDto> optionDtos = productDto.getOptions();
        List<ProductOptionModel> options;
        if (optionDtos != null) {
            // The list is pre-sized to the collection's size, or to 10 when the iterable is not a
            // Collection.
            ArrayList<ProductOptionModel> mapped = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(optionDtos, 10));
            for (ProductOptionDto optionDto : optionDtos) {
                mapped.add(toOptionModel(optionDto));
            }
            options = mapped;
        } else {
            // Absent options become an empty list, so the model never holds null options.
            options = CollectionsKt.emptyList();
        }
        return new ProductModel(productId, localType, title, description, paymentMethod, sku, icon, color, badge, quantityValue, options);
    }

    private static ProductOptionModel toOptionModel(ProductOptionDto option) {
        // Option fields are copied with no null checks, so nulls in the transfer option reach the
        // model as they are.
        return new ProductOptionModel(option.getProductId(), option.getTitle(), option.getDescription(), PurchaseTypeMapper.toLocalType(option.getType()));
    }

    public static final ProductDto toDto(ProductModel productModel) {
        String productId = productModel.productId;
        BillingProductType type = productModel.type;
        // A null model type stays null in the transfer form. It is not rejected here.
        ProductTypeCode purchaseType = type != null ? PurchaseTypeMapper.toPurchaseType(type) : null;
        String title = productModel.title;
        String description = productModel.description;
        // The ordinal is mapped by position, 0 to Platform and 1 to SayPay, so this depends on
        // PaymentMethod's declaration order. A null payment method throws NullPointerException
        // here.
        int ordinal = productModel.paymentMethod.ordinal();
        PaymentMethodKind paymentMethodKind;
        if (ordinal != 0) {
            if (ordinal != 1) {
                throw new NoWhenBranchMatchedException();
            }
            paymentMethodKind = PaymentMethodKind.SayPay;
        } else {
            paymentMethodKind = PaymentMethodKind.Platform;
        }
        String id = productModel.sku;
        String icon = productModel.icon;
        String color = productModel.color;
        String badge = productModel.badge;
        int quantity = productModel.quantity;
        // A single item is stored without a quantity
        Integer quantityOrNull = quantity > 1 ? quantity : null;
        Iterable<ProductOptionModel> optionModels = productModel.options;
        ArrayList<ProductOptionDto> optionDtos = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(optionModels, 10));
        for (ProductOptionModel option : optionModels) {
            optionDtos.add(new ProductOptionDto(option.productId, option.title, option.description, PurchaseTypeMapper.toPurchaseType(option.type)));
        }
        return new ProductDto(productId, purchaseType, title, description, paymentMethodKind, id, icon, color, badge, quantityOrNull, optionDtos);
    }
}
