package com.vallania.sdk.ads.nativead;

/** A native ad's media, shown in its MediaView. */
public interface MediaContent {
}
