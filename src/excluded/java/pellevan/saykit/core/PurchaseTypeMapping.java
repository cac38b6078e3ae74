package pellevan.saykit.core;

public abstract class PurchaseTypeMapping {
    public static final int[] $SwitchMap$pellevan$saykit$core$ProductType;
    public static final int[] $SwitchMap$pellevan$saykit$core$PurchaseType;

    static {
        int[] is = new int[ProductType.allValues().length];
        try {
            is[ProductType.Consumable.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[ProductType.NonConsumable.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            is[ProductType.Subscription.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$pellevan$saykit$core$ProductType = is;
        int[] is1 = new int[PurchaseType.allValues().length];
        try {
            is1[PurchaseType.Consumable.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is1[PurchaseType.NonConsumable.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            is1[PurchaseType.Subscription.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$pellevan$saykit$core$PurchaseType = is1;
    }
}
