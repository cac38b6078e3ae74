package com.vallania.sdk.flow.api;

/** The result of an ApiProvider call. */
public interface ApiResultCallback {
    void onResult(Object result);
}
