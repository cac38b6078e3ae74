package com.vallania.sdk.base.common.mraid.v2;

import com.vallania.sdk.base.common.VallaNiaAds;
import com.vallania.sdk.base.network.AdResponse;

/**
 * An MRAID v2 ad's placement: its type (1 inline, 2 interstitial), whether its links open in the SDK's
 * in-app browser, whether it is a rewarded ad's, its mraid mode, whether its load has no timeout (an end
 * card), and whether the creative draws its own close button (mraid.useCustomClose).
 */
public final class MraidAdState {
    public final AdResponse adResponse;
    public final int placementType;
    /** > 0: a bridge is set up only once its page has loaded. */
    public final int expandLimit = 1;
    public final boolean allowInternalBrowser;
    public final boolean rewarded;
    public final int mraidJsMode;
    public final boolean timeoutDisabled;
    public volatile boolean useCustomClose;

    public MraidAdState(MraidV2Builder builder) {
        adResponse = builder.adResponse;
        placementType = builder.isInterstitial ? 2 : 1;
        allowInternalBrowser = VallaNiaAds.getBrowserAgent() != VallaNiaAds.BrowserAgent.NATIVE;
        rewarded = adResponse != null && "reward".equals(adResponse.getAdType());
        mraidJsMode = builder.mraidMode;
        timeoutDisabled = builder.isEndCard;
    }

    public boolean isInterstitial() {
        return placementType == 2;
    }

    /** Whether the creative closes itself (its own close button): the SDK's button does not. */
    public boolean isAutoClose() {
        return useCustomClose;
    }
}
