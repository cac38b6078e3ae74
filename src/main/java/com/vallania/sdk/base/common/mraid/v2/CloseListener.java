package com.vallania.sdk.base.common.mraid.v2;

/** Hears that an ad asked to be closed (MRAID close of an interstitial). */
public interface CloseListener {
    void onClose();
}
