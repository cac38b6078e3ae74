package com.vallania.sdk.base.network;

import java.util.ArrayList;

/** An ad request's answer: its ads (AdResponse) and the token it came with. */
public final class ParsedData {
    public final ArrayList items;
    public final String token;

    public ParsedData(ArrayList items, String token) {
        this.items = items;
        this.token = token;
    }
}
