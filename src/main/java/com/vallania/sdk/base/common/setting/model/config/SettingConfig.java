/*
 * Aggregates the SDK settings: nested timeout, thread-pool, cache, click and tracker configs, a
 * host list, a script URL and an ANR timeout, and converts the whole to and from one JSON string.
 * fromJson hands each nested section to that class's fromJson, except the tracker section, which
 * it parses inline. toJsonString writes each section as a JSON string value. Because optString
 * returns a nested object's JSON text, sections stored either as strings or as objects parse.
 * Every path starts from, or falls back to, the constructor defaults.
 */
package com.vallania.sdk.base.common.setting.model.config;

import android.text.TextUtils;

import com.vallania.sdk.ads.banner.ThrowableFormatter;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SettingConfig {
    public ApiTimeoutConfig timeouts;
    public ThreadPoolConfig threadPool;
    public CacheStrategyConfig cacheStrategy;
    public List notRedirectHosts;
    public ClickApiConfig clickApiConfig;

    public TrackerStrategyConfig trackerStrategy;

    public String omJs;

    public int anrTimeout;

    public SettingConfig() {
        timeouts = new ApiTimeoutConfig();
        threadPool = new ThreadPoolConfig();
        cacheStrategy = new CacheStrategyConfig();
        // Points at the shared List.of instance, which rejects add and remove.
        notRedirectHosts = defaultNotRedirectHosts;
        clickApiConfig = new ClickApiConfig();
        trackerStrategy = new TrackerStrategyConfig();
        omJs = "https://cdn.sdk-host.example/ads/js/omsdk-v1.js";
        anrTimeout = 5 * 1000;
    }

    public static final List defaultNotRedirectHosts = List.of("play.google.com", "market.android.com");

    public static SettingConfig fromJson(String value) {
        SettingConfig model = new SettingConfig();
        if (!TextUtils.isEmpty(value)) {
            try {
                JSONObject obj = new JSONObject(value);
                // A missing section gives an empty string, which the nested fromJson turns into
                // that section's defaults.
                model.timeouts = ApiTimeoutConfig.fromJson(obj.optString("timeouts"));
                model.threadPool = ThreadPoolConfig.fromJson(obj.optString("threadPool"));
                model.cacheStrategy = CacheStrategyConfig.fromJson(obj.optString("cacheStrategy"));

                // A missing key or a non-array value keeps the shared default list.
                JSONArray notRedirectHost = obj.optJSONArray("notRedirectHost");
                List defaultHosts = defaultNotRedirectHosts;

                List list = new ArrayList<>();
                if (notRedirectHost != null) {
                    try {
                        for (int i = 0; i < notRedirectHost.length(); i ++) {
                            try {
                                // Entries for which JsonUtil.unwrap returns null are skipped. An
                                // element that throws is dropped without stopping the loop.
                                Object value0 = JsonUtil.unwrap(notRedirectHost.get(i));
                                if (value0 != null) {
                                    list.add(value0);
                                }
                            } catch (Exception e) {
                            }
                        }
                    } catch (Exception e) {
                    }
                    // fall back to a copy of the defaults when no usable host was given
                    if (list.isEmpty()) {
                        list.addAll(defaultHosts);
                    }
                    // A present array always installs a new mutable list, even when it holds only
                    // the default hosts; for example, [] becomes a fresh ArrayList of the two
                    // default hosts.
                    defaultHosts = list;
                }
                model.notRedirectHosts = defaultHosts;
                model.clickApiConfig = ClickApiConfig.fromJson(obj.optString("clickApiConfig"));
                String trackerStrategyJson = obj.optString("trackerStrategy");
                // An unparseable tracker section is logged and leaves a freshly constructed
                // TrackerStrategyConfig. A parseable section without expireTime gets 60.
                TrackerStrategyConfig trackerStrategy = new TrackerStrategyConfig();
                if (!TextUtils.isEmpty(trackerStrategyJson)) {
                    try {
                        trackerStrategy.expireTime = new JSONObject(trackerStrategyJson).optInt("expireTime", 60);
                    } catch (Exception e) {
                        VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("toModel, e = ", e));
                    }
                }
                model.trackerStrategy = trackerStrategy;
                // If the top-level string fails to parse, these reads are skipped, so anrTimeout
                // stays 5000 and omJs keeps the default URL.
                model.anrTimeout = obj.optInt("anrTimeout", 5 * 1000);
                model.omJs = obj.optString("omJs", "https://cdn.sdk-host.example/ads/js/omsdk-v1.js");
            } catch (Exception e) {
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("toModel, e = ", e));
            }
        }
        return model;
    }

    public static String toJsonString(SettingConfig value0) {
        JSONObject jsonObject = new JSONObject();
        // A null config is serialized as the defaults instead of failing.
        if (value0 == null) {
            value0 = new SettingConfig();
        }
        try {
            // A null nested field is dereferenced inside the nested toJsonString's own try block
            // and is written as "{}", which fromJson reads back as that section's defaults.
            String timeouts = ApiTimeoutConfig.toJsonString(value0.timeouts);
            if (timeouts != null) {
                jsonObject.put("timeouts", timeouts);
            }
            String threadPool = ThreadPoolConfig.toJsonString(value0.threadPool);
            if (threadPool != null) {
                jsonObject.put("threadPool", threadPool);
            }
            String cacheStrategy = CacheStrategyConfig.toJsonString(value0.cacheStrategy);
            if (cacheStrategy != null) {
                jsonObject.put("cacheStrategy", cacheStrategy);
            }
            JSONArray array = null;
            List hosts = value0.notRedirectHosts;
            // A null host list omits the key, so fromJson restores the shared defaults.
            if (hosts != null) {
                array = new JSONArray();
                try {
                    for(int i = 0; i < hosts.size(); i++) {
                        array.put(hosts.get(i));
                    }
                } catch (Exception ignore) {
                }
            }
            if (array != null) {
                jsonObject.put("notRedirectHost", array);
            }
            String clickApiConfig = ClickApiConfig.toJsonString(value0.clickApiConfig);
            if (clickApiConfig != null) {
                jsonObject.put("clickApiConfig", clickApiConfig);
            }
            TrackerStrategyConfig trackerStrategyConfig = value0.trackerStrategy;
            // Written inline with only expireTime, matching the inline parse in fromJson. A null
            // trackerStrategy throws inside this try and leaves "{}".
            JSONObject trackerObj = new JSONObject();
            try {
                trackerObj.put("expireTime", trackerStrategyConfig.expireTime);
            } catch (Exception e) {
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format( "    >> [TrackerStrategyConfig] toJsonString Failed: ", e));
            }
            String trackerStrategy = trackerObj.toString();
            if (trackerStrategy != null) {
                jsonObject.put("trackerStrategy", trackerStrategy);
            }
            jsonObject.put("anrTimeout", value0.anrTimeout);
            if (value0.omJs != null) {
                jsonObject.put("omJs", value0.omJs);
            }
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format( "    >> [TrackerStrategyConfig] toJsonString Failed: ", e));
        }
        return jsonObject.toString();
    }

    /**
     * Replaces a null field with defaults and stores it, so callers never get null and repeated
     * calls return the same instance.
     */
    public final ClickApiConfig getClickApiConfig() {
        if (clickApiConfig == null) {
            clickApiConfig = new ClickApiConfig();
        }
        return clickApiConfig;
    }

    /**
     * Applies the same lazy default to the timeouts field.
     */
    public final ApiTimeoutConfig getApiTimeoutConfig() {
        if (timeouts == null) {
            timeouts = new ApiTimeoutConfig();
        }
        return timeouts;
    }
}
