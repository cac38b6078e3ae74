package com.vallania.sdk.base.common.mraid.v2;

import android.content.Context;

import com.vallania.sdk.base.network.AdResponse;

/** What an MRAID v2 ad (AdHost) is made from: its ad, how it is shown, and its mraid mode (> 0: mraid.js joined into its markup). */
public final class MraidV2Builder {
    public final Context context;
    public final AdResponse adResponse;
    public boolean isInterstitial;
    public boolean isEndCard;
    public int mraidMode;

    public MraidV2Builder(Context context, AdResponse adResponse) {
        this.context = context;
        this.adResponse = adResponse;
    }
}
