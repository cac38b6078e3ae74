package com.vallania.sdk.base.common;

/** Told that an inline install is not to be had: the click goes on with its store URL. */
public interface FallbackCallback {
    void onFallback();
}
