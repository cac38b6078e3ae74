package com.vallania.sdk.base.common.mraid;

import android.net.Uri;

/** Which URLs leave the ad: those a browser or another app opens, not the ad's own http(s) pages. */
public final class UrlUtils {
    private UrlUtils() {
    }

    public static boolean isExternalUrl(String url) {
        String scheme = url == null ? null : Uri.parse(url).getScheme();
        return !"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme);
    }
}
