package com.vallania.sdk.ads.nativead;

/** An image of a native ad (its icon, its images). */
public interface AdImage {
    /** Where the image is. */
    String getUrl();
}
