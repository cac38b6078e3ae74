package com.vallania.sdk.base.common.mraid.v2.event;

/** The page asked the SDK's host for mraid.js. */
public final class ScriptRequestEvent {
    public final String url;

    public ScriptRequestEvent(String url) {
        this.url = url;
    }
}
