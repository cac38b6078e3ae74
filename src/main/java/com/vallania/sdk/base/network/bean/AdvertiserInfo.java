package com.vallania.sdk.base.network.bean;

import org.json.JSONObject;

/** An ad's disclaimer: who advertises (name; type 0 with its detail) and the link to learn more. */
public final class AdvertiserInfo {
    public final String title;
    public final String content;
    public final String tag;
    public final String name;
    public final int type;
    public final String detail;
    public final String linkUrl;

    public AdvertiserInfo(JSONObject json) {
        title = json.optString("title");
        content = json.optString("content");
        tag = json.optString("tag");
        name = json.optString("name");
        type = json.optInt("type");
        detail = json.optString("detail");
        linkUrl = json.optString("link_url");
    }
}
