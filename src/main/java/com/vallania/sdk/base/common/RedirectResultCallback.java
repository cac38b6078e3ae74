package com.vallania.sdk.base.common;

/** Told where a click-through URL's redirects end (RedirectInfo.resolve). */
public interface RedirectResultCallback {
    void onRedirectResult(RedirectInfo result);
}
