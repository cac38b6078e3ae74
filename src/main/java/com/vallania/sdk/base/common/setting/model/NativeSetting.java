/*
 * Holds native capping times, a visibility threshold and a sort rule, and converts them to and
 * from a JSON object. fromJson returns null for null or empty input. lastUpdateTime is neither
 * read nor written, so it is 0 after a round trip.
 */
package com.vallania.sdk.base.common.setting.model;

import android.text.TextUtils;

import com.vallania.sdk.ads.banner.ThrowableFormatter;
import com.vallania.sdk.base.common.logging.VallaniaLog;

import org.json.JSONObject;

public final class NativeSetting {
    /**
     * One shared instance with public mutable fields, so a change made through it is seen by every
     * holder of DEFAULT.
     */
    public static final NativeSetting DEFAULT = new NativeSetting();

    // 接口存储时间
    public long lastUpdateTime;

    public int unitSetTime = 3600;
    public int nativeSetTime = 7200;
    public double visibilityThreshold = 0.2;
    // 排序规则
    public int sortRule = 0;

    public static NativeSetting fromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        NativeSetting setting = new NativeSetting();
        try {
            JSONObject object = new JSONObject(json);
            setting.nativeSetTime = object.optInt("native_set_time", 7200);
            setting.unitSetTime = object.optInt("unit_set_time", 3600);
            setting.sortRule = object.optInt("sort_rule", 0);

            // Clamped into 0 to 1 with a fallback of 0.2: 1.5 becomes 1, -1 becomes 0, and 0.4 is
            // kept.
            double threshold = object.optDouble("visibility_threshold", 0.2);
            if (threshold < 0) {
                threshold = 0;
            } else if (threshold > 1) {
                threshold = 1;
            }
            setting.visibilityThreshold = threshold;
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("toAdResponse, e = ", e));
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [NativeSetting] toResponse Failed: " + e);
        }
        return setting;
    }

    /**
     * Returns "{}" for a null setting.
     */
    public static String toJson(NativeSetting setting) {
        JSONObject obj = new JSONObject();
        if (setting == null) return obj.toString();
        try {
            obj.put("native_set_time", setting.nativeSetTime);
            obj.put("unit_set_time", setting.unitSetTime);

            obj.put("visibility_threshold", setting.visibilityThreshold);
            obj.put("sort_rule", setting.sortRule);
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("    >> [NativeSetting] toJsonString Failed: ", e));
        }
        return obj.toString();
    }
}
