/*
 * Builds a lookup table that turns PaymentProvider ordinals into small case numbers for switch
 * dispatch, and publishes it in the public static array.
 */
package pellevan.saykit.core;

public abstract class SwitchMapHolder {
    public static final int[] $SwitchMap$pellevan$saykit$core$PlatformKind;

    static {
        int[] platformKinds = new int[PlatformKind.allValues().length];
        try {
            platformKinds[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            PlatformKind kind = PlatformKind.Platform;
            platformKinds[1] = 2;
        } catch (NoSuchFieldError e) {}
        int[] paymentProviders = new int[PaymentProvider.allValues().length];
        try {
            // Platform gets case 1 and SayPay case 2, and every other slot stays 0. A constant
            // missing at run time is skipped by the NoSuchFieldError catch.
            paymentProviders[PaymentProvider.Platform.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            paymentProviders[PaymentProvider.SayPay.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$pellevan$saykit$core$PlatformKind = paymentProviders;
    }
}
