package com.vallania.sdk.base.common;

import android.net.Uri;

/** What the SDK can do with a URL. */
public enum UrlAction {
    /** Opened in the device's browser: web addresses. */
    OPEN_NATIVE_BROWSER;

    public boolean shouldTryHandlingUrl(Uri uri) {
        String scheme = uri.getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }
}
