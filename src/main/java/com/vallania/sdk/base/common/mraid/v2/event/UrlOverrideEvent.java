package com.vallania.sdk.base.common.mraid.v2.event;

/** The page navigated to a URL (a click of the ad). */
public final class UrlOverrideEvent {
    public final String url;

    public UrlOverrideEvent(String url) {
        this.url = url;
    }
}
