package com.vallania.sdk.base.common.exception;

/** A URL that could not be opened in a Custom Tab. */
public final class CctOpenException extends Exception {
    public CctOpenException(String message) {
        super(message);
    }
}
