/*
 * Holds two cache memory limits, an integer and a ratio, and converts them to and from a flat JSON
 * string; fromJson starts from the constructor defaults.
 */
package com.vallania.sdk.base.common.setting.model.config;

import android.text.TextUtils;

import com.vallania.sdk.ads.banner.ThrowableFormatter;
import com.vallania.sdk.base.common.logging.VallaniaLog;

import org.json.JSONObject;

public final class CacheStrategyConfig {
    public int maximumRamUsage;

    public double maximumRamUsageRatio;

    public CacheStrategyConfig() {
        maximumRamUsage = 500;
        // The float literal is widened to double, so the stored default is (double) 0.03f rather
        // than exactly 0.03. fromJson uses the same literal as its fallback, so both paths give
        // the same value.
        maximumRamUsageRatio = 0.03f;
    }

    public static CacheStrategyConfig fromJson(String value) {
        CacheStrategyConfig model = new CacheStrategyConfig();
        if (!TextUtils.isEmpty(value)) {
            try {
                JSONObject obj = new JSONObject(value);
                // Each missing or non-numeric key falls back to its constructor default. Invalid
                // JSON is logged and leaves both defaults.
                model.maximumRamUsage = obj.optInt("maximumRamUsage", 500);
                model.maximumRamUsageRatio = obj.optDouble("maximumRamUsageRatio", 0.03f);
            } catch (Exception e) {
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("toModel, e = ", e));
            }
        }
        return model;
    }

    public static String toJsonString(CacheStrategyConfig cacheStrategy) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("maximumRamUsage", cacheStrategy.maximumRamUsage);
            jsonObject.put("maximumRamUsageRatio", cacheStrategy.maximumRamUsageRatio);
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format( "    >> [CacheStrategyConfig] toJsonString Failed: ", e));
        }
        return jsonObject.toString();
    }
}
