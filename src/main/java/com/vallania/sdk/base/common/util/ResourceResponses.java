package com.vallania.sdk.base.common.util;

import android.webkit.WebResourceResponse;

import java.io.ByteArrayInputStream;

/** Answers the SDK's web views give without the network. */
public final class ResourceResponses {
    private ResourceResponses() {
    }

    /** An ad page has no icon: its /favicon.ico request gets an empty one. */
    public static WebResourceResponse favicon() {
        return new WebResourceResponse("image/x-icon", null, new ByteArrayInputStream(new byte[0]));
    }
}
