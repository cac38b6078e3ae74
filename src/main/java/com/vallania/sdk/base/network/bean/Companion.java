package com.vallania.sdk.base.network.bean;

import org.json.JSONObject;

/** An ad's end-card companion: the fields of its JSON. */
public final class Companion {
    public final JSONObject json;

    public Companion(JSONObject json) {
        this.json = json;
    }

    public int getEndCardType() {
        return json.optInt("endcard_type");
    }

    /** The end card's MRAID type (as AdResponse.getMraid). */
    public int getEndCardMraid() {
        return json.optInt("endcard_mraid");
    }

    /** The end card's markup, Base64. */
    public String getEndCardMarkup() {
        return json.optString("endcard_markup");
    }
}
