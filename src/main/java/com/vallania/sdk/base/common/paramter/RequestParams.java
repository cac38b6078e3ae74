package com.vallania.sdk.base.common.paramter;

import java.util.LinkedHashMap;
import java.util.Map;

/** A request to the ad network: its URL and the fields of its JSON body. */
public final class RequestParams {
    public final String url;
    public final int type;
    public final Map<String, Object> body = new LinkedHashMap<>();

    public RequestParams(String url) {
        this(url, 0);
    }

    public RequestParams(String url, int type) {
        this.url = url;
        this.type = type;
    }

    public RequestParams addBody(String key, Object value) {
        body.put(key, value);
        return this;
    }
}
