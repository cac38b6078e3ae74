/*
 * Holds interstitial capping times, the watching-ad text and an update time, and converts them to
 * and from a JSON object. fromJson returns null for null or empty input. Every field,
 * lastUpdateTime included, is written by toJson and read back by fromJson under the same key.
 */
package com.vallania.sdk.base.common.setting.model;

import android.text.TextUtils;

import com.vallania.sdk.ads.banner.ThrowableFormatter;
import com.vallania.sdk.base.common.logging.VallaniaLog;

import org.json.JSONObject;

public final class InterstitialSetting {
    /**
     * One shared instance with public mutable fields, so a change made through it is seen by every
     * holder of DEFAULT.
     */
    public static final InterstitialSetting DEFAULT = new InterstitialSetting();

    // 接口存储时间
    public long lastUpdateTime;

    public int unitSetTime = 3600; // Unit级capping
    public int interstitialSetTime = 7200;  // 全局 capping

    // 观看广告文案
    public String watchingAdText = "People Are Viewing This Right Now";

    /**
     * A parse error returns the instance with fields set before the exception and initializer
     * values for the rest.
     */
    public static InterstitialSetting fromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        InterstitialSetting setting = new InterstitialSetting();
        try {
            JSONObject object = new JSONObject(json);
            setting.interstitialSetTime = object.optInt("interstitial_set_time", 7200);
            setting.unitSetTime = object.optInt("unit_set_time", 3600);
            setting.watchingAdText = object.optString("watching_ad_text", "People Are Viewing This Right Now");
            setting.lastUpdateTime = object.optLong("lastUpdateTime", 0);
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("toAdResponse, e = ", e));
        }
        return setting;
    }

    public static String toJson(InterstitialSetting setting) {
        JSONObject object = new JSONObject();
        if (setting == null) return object.toString();
        try {
            object.put("interstitial_set_time", setting.interstitialSetTime);
            object.put("unit_set_time", setting.unitSetTime);
            // A null text is left out, so a later fromJson restores the built-in default text.
            if(setting.watchingAdText != null) object.put("watching_ad_text", setting.watchingAdText);

            object.put("lastUpdateTime", setting.lastUpdateTime);
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("    >> [InterstitialSetting] toJsonString Failed: ", e));
        }
        return object.toString();
    }
}
