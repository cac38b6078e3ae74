package com.vallania.sdk.base.common;

/** How a click's URL went: the action that opened it (or the last that failed), the URL and what went wrong. */
public final class RedirectResult {
    public final UrlAction action;
    public final String url;
    public final Object extra;

    public RedirectResult(UrlAction action, String url, Object extra) {
        this.action = action;
        this.url = url;
        this.extra = extra;
    }

    @Override
    public String toString() {
        return action + " " + url + (extra == null ? "" : " " + extra);
    }
}
