package com.vallania.sdk.base.common;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** What the SDK can do with a URL. */
public enum UrlAction {
    /** Opened in the device's browser: web addresses. */
    OPEN_NATIVE_BROWSER;

    /** The actions a click may take, in order, when it names none it knows. */
    public static final List<UrlAction> SUPPORTED_URL_ACTIONS = Arrays.asList(values());

    public boolean shouldTryHandlingUrl(Uri uri) {
        String scheme = uri.getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /** The actions named in [names] (comma-separated), in their order; names it does not know are left out. */
    public static List<UrlAction> parseActions(String names) {
        List<UrlAction> actions = new ArrayList<>();
        for (String name : names == null ? new String[0] : names.split(",")) {
            for (UrlAction action : values()) {
                if (action.name().equalsIgnoreCase(name.trim())) {
                    actions.add(action);
                }
            }
        }
        return actions;
    }
}
