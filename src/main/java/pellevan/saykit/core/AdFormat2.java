/*
 * Lists the banner and native ad formats, each with its string value, and tells the native ones
 * apart.
 */
package pellevan.saykit.core;

import kotlin.enums.EnumEntriesKt;

public enum AdFormat2 {
    BannerBase("banner"),
    BannerBidding("banner_bid"),
    NativeBase("native"),
    NativeBidding("native_bid");

    public final String value;

    AdFormat2(String value) {
        this.value = value;
    }

    /**
     * True for NativeBase and NativeBidding only; both banner formats give false.
     */
    public final boolean isNative() {
        return this == NativeBase || this == NativeBidding;
    }

    static {
        EnumEntriesKt.enumEntries(new AdFormat2[]{BannerBase, BannerBidding, NativeBase, NativeBidding});
    }
}
