package com.vallania.sdk.base.common;

/** Told the URL a click-through URL comes to (its redirects followed). */
public interface ResolveCallback {
    void onResolved(String url);
}
