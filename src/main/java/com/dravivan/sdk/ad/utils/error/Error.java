package com.dravivan.sdk.ad.utils.error;

/** An ad's load or show error as the SDK's public listeners hand it to the app: the SDK's code and message. */
public class Error {
    public final int code;
    public final String message;

    public Error(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + " " + message;
    }
}
