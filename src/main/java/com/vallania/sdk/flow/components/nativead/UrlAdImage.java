package com.vallania.sdk.flow.components.nativead;

import com.vallania.sdk.ads.nativead.AdImage;

/** A native ad's image at its URL. */
public final class UrlAdImage implements AdImage {
    public final String url;

    public UrlAdImage(String url) {
        this.url = url;
    }

    @Override
    public String getUrl() {
        return url;
    }
}
