/*
 * A mutable result that starts out as a failure with an empty token and message and codes of 0.
 * Its item list is created once and can be filled but not replaced.
 */
package com.vallania.sdk.base.network;

import java.util.ArrayList;

public final class ParsedResponse {
    public String token;
    public int resultCode;
    public int errorCode;
    public String errorMessage;
    public boolean success;
    public final ArrayList items;

    public ParsedResponse() {
        token = "";
        errorMessage = "";
        success = false;
        items = new ArrayList<>();
    }
}
