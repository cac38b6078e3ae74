package com.vallania.sdk.base.network.volley;

import org.json.JSONObject;

/** The connect, read and write timeouts (ms) of one kind of request, as the app settings give them. */
public final class TimeoutPolicy {
    public final long connectTimeout;
    public final long readTimeout;
    public final long writeTimeout;

    public TimeoutPolicy(long connectTimeout, long readTimeout, long writeTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.writeTimeout = writeTimeout;
    }

    public static TimeoutPolicy fromJson(JSONObject json) {
        return new TimeoutPolicy(json.optLong("connect", 30000L), json.optLong("read", 30000L), json.optLong("write", 30000L));
    }

    public static String toJsonString(TimeoutPolicy policy) {
        if (policy == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("connect", policy.connectTimeout).put("read", policy.readTimeout).put("write", policy.writeTimeout);
        } catch (Exception ignored) {
        }
        return json.toString();
    }
}
