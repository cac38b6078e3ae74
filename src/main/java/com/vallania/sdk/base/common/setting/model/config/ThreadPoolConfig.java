/*
 * Holds eleven thread-pool settings and converts them to and from a flat JSON string. The settings
 * are a dynamic flag, two multipliers, and sizes and capacities for several pools. fromJson starts
 * from the constructor values, and toJsonString writes every field under the same key that
 * fromJson reads, so a round trip reproduces the object.
 */
package com.vallania.sdk.base.common.setting.model.config;

import android.text.TextUtils;

import com.vallania.sdk.ads.banner.ThrowableFormatter;
import com.vallania.sdk.base.common.logging.VallaniaLog;

import org.json.JSONObject;

public final class ThreadPoolConfig {
    public boolean dynamic;

    public int coreMultiplier;

    public int ioMultiplier;

    public int coreSize;

    public int ioSize;

    public int trackerSize;

    public int coreCapacity;

    public int trackerCapacity;

    public int ioCapacity;

    public int componentSize;
    public int componentCapacity;

    public ThreadPoolConfig() {
        // Every default here is repeated as the fallback in fromJson. Keep both in step, or a
        // config parsed with missing keys will differ from a new instance.
        dynamic = true;
        coreMultiplier = 2;
        ioMultiplier = 1;
        coreSize = 24;
        ioSize = 8;
        trackerSize = 8;
        coreCapacity = 256;
        trackerCapacity = 128;
        ioCapacity = 512;
        componentSize = 10;
        componentCapacity = 256;
    }

    public static ThreadPoolConfig fromJson(String value) {
        // Null, empty or unparseable input returns these defaults unchanged. Otherwise each key is
        // read independently: a partial object such as {"coreSize":16} sets coreSize to 16 and
        // keeps the other ten defaults.
        ThreadPoolConfig model = new ThreadPoolConfig();
        if (!TextUtils.isEmpty(value)) {
            try {
                JSONObject obj = new JSONObject(value);
                // A missing key keeps the default true.
                model.dynamic = obj.optBoolean("dynamic", true);
                model.coreMultiplier = obj.optInt("coreMultiplier", 2);
                model.ioMultiplier = obj.optInt("ioMultiplier", 1);
                model.coreSize = obj.optInt("coreSize", 24);
                model.ioSize = obj.optInt("ioSize", 8);
                model.trackerSize = obj.optInt("trackerSize", 8);
                model.coreCapacity = obj.optInt("coreCapacity", 256);
                model.trackerCapacity = obj.optInt("trackerCapacity", 128);
                model.ioCapacity = obj.optInt("ioCapacity", 512);
                model.componentSize = obj.optInt("componentSize", 10);
                model.componentCapacity = obj.optInt("componentCapacity", 256);
            } catch (Exception e) {
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("toModel, e = ", e));
            }
        }
        return model;
    }

    /**
     * A null argument throws inside the try, is logged, and yields "{}", which fromJson reads back
     * as all defaults.
     */
    public static String toJsonString(ThreadPoolConfig value) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("dynamic", value.dynamic);
            jsonObject.put("coreMultiplier", value.coreMultiplier);
            jsonObject.put("ioMultiplier", value.ioMultiplier);
            jsonObject.put("coreSize", value.coreSize);
            jsonObject.put("ioSize", value.ioSize);
            jsonObject.put("trackerSize", value.trackerSize);
            jsonObject.put("coreCapacity", value.coreCapacity);
            jsonObject.put("trackerCapacity", value.trackerCapacity);
            jsonObject.put("ioCapacity", value.ioCapacity);
            jsonObject.put("componentSize", value.componentSize);
            jsonObject.put("componentCapacity", value.componentCapacity);
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format( "    >> [ThreadPoolConfig] toJsonString Failed: ", e));
        }
        return jsonObject.toString();
    }
}
