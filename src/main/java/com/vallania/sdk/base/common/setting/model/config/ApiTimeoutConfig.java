/*
 * Holds the timeout policies for four request categories and converts them to and from a JSON
 * string. Every instance starts from two shared default policies. fromJson replaces only the
 * categories whose key holds a usable nested object, so absent or malformed entries keep their
 * defaults. toJsonString writes each policy as a JSON string value, and optPolicyObject accepts
 * that string form as well as a plain nested object, so toJsonString output reads back through
 * fromJson.
 */
package com.vallania.sdk.base.common.setting.model.config;

import android.text.TextUtils;

import com.vallania.sdk.ads.banner.ThrowableFormatter;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.network.volley.TimeoutPolicy;

import org.json.JSONObject;

public final class ApiTimeoutConfig {
    /**
     * Every instance that keeps a default holds a reference to this same object, not a copy.
     */
    public static final TimeoutPolicy defaultTimeouts = new TimeoutPolicy(30 * 1000L, 30 * 1000L, 30 * 1000L);
    /**
     * Differs from the general default only in its second value: 60 * 1000L (60000) instead of
     * 30000.
     */
    public static final TimeoutPolicy fileDownloadTimeouts = new TimeoutPolicy(30 * 1000L, 60 * 1000L, 30 * 1000L);

    public TimeoutPolicy adApi;

    public TimeoutPolicy metricsApi;

    public TimeoutPolicy fileDownload;

    public TimeoutPolicy otherApi;

    public ApiTimeoutConfig() {
        adApi = defaultTimeouts;
        metricsApi = defaultTimeouts;
        fileDownload = fileDownloadTimeouts;
        otherApi = defaultTimeouts;
    }

    public static ApiTimeoutConfig fromJson(String value) {
        // Starting from defaults means null, empty or unparseable input returns an all-default
        // config. If an exception occurs after some categories are set, those keep their parsed
        // values and the rest stay at defaults.
        ApiTimeoutConfig model = new ApiTimeoutConfig();
        if (!TextUtils.isEmpty(value)) {
            try {
                JSONObject obj = new JSONObject(value);
                JSONObject adObj = optPolicyObject(obj, "adApi");
                if (adObj != null) {
                    model.adApi = TimeoutPolicy.fromJson(adObj);
                }
                JSONObject metricsObj = optPolicyObject(obj, "metricsApi");
                if (metricsObj != null) {
                    model.metricsApi = TimeoutPolicy.fromJson(metricsObj);
                }
                JSONObject fileDownloadObj = optPolicyObject(obj, "fileDownload");
                if (fileDownloadObj != null) {
                    model.fileDownload = TimeoutPolicy.fromJson(fileDownloadObj);
                }
                JSONObject  otherApiObj = optPolicyObject(obj, "otherApi");
                if ( otherApiObj != null) {
                    model.otherApi = TimeoutPolicy.fromJson( otherApiObj);
                }
            } catch (Exception e) {
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("toModel, e = ", e));
            }
        }
        return model;
    }

    /**
     * Returns the policy object under key whether it was stored as JSON text or as a nested
     * object. Text that fails to parse, a missing key or any other value type yields null, so the
     * caller keeps its default.
     */
    private static JSONObject optPolicyObject(JSONObject obj, String key) {
        Object value = obj.opt(key);
        if (value instanceof String) {
            try {
                return new JSONObject((String) value);
            } catch (Exception e) {
                return null;
            }
        }
        return obj.optJSONObject(key);
    }

    public static String toJsonString(ApiTimeoutConfig ApiTimeoutConfig) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Each policy is stored as a string value, not a nested object. A null result omits
            // the key, which fromJson then reads as the default.
            String adObj = TimeoutPolicy.toJsonString(ApiTimeoutConfig.adApi);
            if (adObj != null) {
                jsonObject.put("adApi", adObj);
            }
            String metricsObj = TimeoutPolicy.toJsonString(ApiTimeoutConfig.metricsApi);
            if (metricsObj != null) {
                jsonObject.put("metricsApi", metricsObj);
            }
            String fileDownloadObj = TimeoutPolicy.toJsonString(ApiTimeoutConfig.fileDownload);
            if (fileDownloadObj != null) {
                jsonObject.put("fileDownload", fileDownloadObj);
            }
            String  otherApiObj = TimeoutPolicy.toJsonString( ApiTimeoutConfig.otherApi);
            if ( otherApiObj != null) {
                jsonObject.put( "otherApi",  otherApiObj);
            }
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format( "    >> [ApiTimeOutConfig] toJsonString Failed: ", e));
        }
        return jsonObject.toString();
    }
}
