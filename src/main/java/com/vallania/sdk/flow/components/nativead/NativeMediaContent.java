package com.vallania.sdk.flow.components.nativead;

import com.vallania.sdk.ads.nativead.MediaContent;
import com.vallania.sdk.base.network.AdResponse;

/** A native ad's media: the ad it comes from, held until the native ad is destroyed. */
public final class NativeMediaContent implements MediaContent {
    public static final class Holder {
        public volatile AdResponse response;
    }

    public final Holder holder = new Holder();

    public NativeMediaContent(AdResponse response) {
        holder.response = response;
    }
}
