/*
 * Holds redirect-following limits, a lifetime for URLs obtained from 302 responses and an integer
 * flag field, and converts them to and from a flat JSON string. fromJson starts from the
 * constructor values and replaces each field found in the input.
 */
package com.vallania.sdk.base.common.setting.model.config;

import android.text.TextUtils;

import com.vallania.sdk.ads.banner.ThrowableFormatter;
import com.vallania.sdk.base.common.logging.VallaniaLog;

import org.json.JSONObject;

public final class ClickApiConfig {
    public int redirectTimes;
    public int redirectTimeOut;
    public int redirectTimeOutWithLoading;


    public long urlFrom302Expire;

    public int showInAppBrowserFunctions;

    public ClickApiConfig() {
        // These defaults are repeated as fallbacks in fromJson. Changing one place without the
        // other makes a config parsed with missing keys differ from a newly constructed one.
        redirectTimes = 10;
        redirectTimeOut = 3 * 1000;
        redirectTimeOutWithLoading = 15 * 1000;
        // The product, 1,800,000, is computed in long arithmetic because of the L suffix.
        urlFrom302Expire = 30 * 60 * 1000L;  // 30 minute
        showInAppBrowserFunctions = 0;
    }

    public static ClickApiConfig fromJson(String value) {
        ClickApiConfig model = new ClickApiConfig();
        if (!TextUtils.isEmpty(value)) {
            try {
                JSONObject obj = new JSONObject(value);
                model.redirectTimes = obj.optInt("redirectTimes", 10);
                model.redirectTimeOut = obj.optInt("redirectTimeOut", 3 * 1000);
                model.redirectTimeOutWithLoading = obj.optInt("redirectTimeOutWithLoading", 15 * 1000);
                model.showInAppBrowserFunctions = obj.optInt("showInAppBrowserFunctions", 0);
                // Read with optLong so the value keeps the long range; a missing key gives
                // 1,800,000.
                model.urlFrom302Expire = obj.optLong("urlFrom302Expire", 30 * 60 * 1000L);
            } catch (Exception e) {
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("toModel, e = ", e));
            }
        }
        return model;
    }

    /**
     * Writes the same five keys that fromJson reads, so the output round-trips. A null argument
     * throws inside the try, is logged, and yields "{}", which parses back to all defaults.
     */
    public static String toJsonString(ClickApiConfig clickApiConfig) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("redirectTimes", clickApiConfig.redirectTimes);
            jsonObject.put("redirectTimeOut", clickApiConfig.redirectTimeOut);
            jsonObject.put("redirectTimeOutWithLoading", clickApiConfig.redirectTimeOutWithLoading);
            jsonObject.put("showInAppBrowserFunctions", clickApiConfig.showInAppBrowserFunctions);
            jsonObject.put("urlFrom302Expire", clickApiConfig.urlFrom302Expire);
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format( "    >> [ClickApiConfig] toJsonString Failed: ", e));
        }
        return jsonObject.toString();
    }
}
