package com.vallania.sdk.base.common;

public interface ResultCallback {
    void onResult(Object result);
}
