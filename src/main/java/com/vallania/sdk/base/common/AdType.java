package com.vallania.sdk.base.common;

/** The ad formats, with the codes the ad network uses for them (CommonConstants). */
public enum AdType {
    BANNER(CommonConstants.BANNER),
    INTERSTITIAL(CommonConstants.INTERSTITIAL),
    REWARDED_VIDEO(CommonConstants.REWARDED),
    NATIVE(CommonConstants.NATIVE),
    SPLASH(CommonConstants.SPLASH);

    public final int value;

    AdType(int value) {
        this.value = value;
    }

    public static AdType fromValue(int value) {
        for (AdType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
