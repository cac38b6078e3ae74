package com.vallania.sdk.base.common.exception;

/** A failure of the SDK's own, with its reason. */
public final class SdkException extends Exception {
    public SdkException(String message) {
        super(message);
    }
}
