package com.vallania.sdk.base.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.vallania.sdk.base.common.cct.CctUrlOpener;
import com.vallania.sdk.base.common.exception.CctOpenException;
import com.vallania.sdk.base.common.util.IntentUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** What the SDK can do with a URL. */
public enum UrlAction {
    /** Handed to Android for the store app: store links (market://). */
    OPEN_APP_MARKET,
    /** Opened in a Chrome Custom Tab (CctUrlOpener, as the click's flow allows): web addresses. */
    OPEN_CCT_BROWSER,
    /** Opened in the device's browser: web addresses. */
    OPEN_NATIVE_BROWSER;

    /** The actions a click may take, in order, when it names none it knows. */
    public static final List<UrlAction> SUPPORTED_URL_ACTIONS = Arrays.asList(values());

    public boolean shouldTryHandlingUrl(Uri uri) {
        String scheme = uri.getScheme();
        if (this == OPEN_APP_MARKET) {
            return "market".equalsIgnoreCase(scheme);
        }
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /** Opens [uri] for [request]; throws what went wrong. */
    public void performAction(Context context, Uri uri, RedirectRequest request) throws Exception {
        if (this != OPEN_CCT_BROWSER) {
            IntentUtils.startActivity(context, new Intent(Intent.ACTION_VIEW, uri), this + ": ");
        } else if (request.component == null) {
            throw new CctOpenException(this + ": no ad flow for " + uri);
        } else {
            CctUrlOpener.open(context, uri, request.component);
        }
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
