package com.vallania.sdk.base.common.mraid.v2;

import com.vallania.sdk.base.common.banner.BannerListener;

/** Holds an MRAID v2 ad's listener, which hears its events and its close. */
public final class CloseHandler {
    public volatile BannerListener listener;
}
