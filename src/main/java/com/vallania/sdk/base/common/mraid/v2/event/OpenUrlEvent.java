package com.vallania.sdk.base.common.mraid.v2.event;

/** The ad opens a URL outside (its listener handles it). */
public final class OpenUrlEvent {
    public final String url;

    public OpenUrlEvent(String url) {
        this.url = url;
    }
}
