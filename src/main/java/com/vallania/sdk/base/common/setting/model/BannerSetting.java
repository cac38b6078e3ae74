/*
 * Holds banner capping times, the close-button delay, visibility rules and view options, and
 * converts them to and from a JSON object. fromJson returns null for null or empty input and
 * clamps the visibility threshold into 0 to 1. toJson writes the same keys back, except
 * lastUpdateTime, which is neither read nor written, so it is 0 after a round trip.
 */
package com.vallania.sdk.base.common.setting.model;

import android.text.TextUtils;

import com.vallania.sdk.ads.banner.ThrowableFormatter;
import com.vallania.sdk.base.common.logging.VallaniaLog;

import org.json.JSONObject;

public final class BannerSetting {
    /**
     * One shared instance with public mutable fields, so a change made through it is seen by every
     * holder of DEFAULT.
     */
    public static final BannerSetting DEFAULT = new BannerSetting();

    // 接口存储时间
    public long lastUpdateTime;

    /**
     * Banner 级 capping 时间
     */
    public int bannerSetTime = 7200;

    /**
     * Unit 级 capping 时间
     */
    public int unitSetTime = 3600;

    /**
     * 关闭按钮延时显示时间，0 表示不延时
     */
    public long closeButtonDelay = 0;
    /**
     * 可见性阈值 (0.0 ~ 1.0)
     */
    public double visibilityThreshold = 0.5;

    /**
     * 可见性持续时间
     */
    public long visibilityDuration = 1000;
    // 排序规则
    public int sortRule = 0;
    // 是否显示错误的布局
    public int showErrorRecycleView = 0;
    // detached 时是否回收 OM session
    public int detachedRecycleOmSession = 1;
    // 视频自动暂停设置
    public int videoAutoPause = 0;

    /**
     * Null only for null or empty input; a parse error returns the instance with the fields set
     * before the exception and initializer values for the rest.
     */
    public static BannerSetting fromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        BannerSetting setting = new BannerSetting();

        try {
            JSONObject object = new JSONObject(json);
            setting.bannerSetTime = object.optInt("banner_set_time", 7200);
            setting.unitSetTime = object.optInt("unit_set_time", 3600);
            setting.closeButtonDelay = object.optLong("close_button_delay", 0L);
            setting.sortRule = object.optInt("sort_rule", 0);
            setting.showErrorRecycleView = object.optInt("show_error_recycle_view", 0);
            setting.detachedRecycleOmSession = object.optInt("detached_recycle_om_session", 1);
            setting.videoAutoPause = object.optInt("video_auto_pause", 0);

            // Clamped into 0 to 1: 1.7 becomes 1, -0.2 becomes 0, and 0.75 is kept.
            double threshold = object.optDouble("visibility_threshold", 0.5);
            if (threshold < 0) {
                threshold = 0;
            } else if (threshold > 1) {
                threshold = 1;
            }
            setting.visibilityThreshold = threshold;
            setting.visibilityDuration = object.optLong("visibility_duration", 1000L);

        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("toAdResponse, e = ", e));
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [BannerSetting] toResponse Failed: " + e);
        }
        return setting;
    }

    /**
     * A null setting gives "{}" rather than null.
     */
    public static String toJson(BannerSetting setting) {
        JSONObject obj = new JSONObject();
        if (setting == null) return obj.toString();

        try {
            obj.put("banner_set_time", setting.bannerSetTime);
            obj.put("unit_set_time", setting.unitSetTime);
            obj.put("close_button_delay", setting.closeButtonDelay);

            obj.put("visibility_threshold", setting.visibilityThreshold);
            obj.put("visibility_duration", setting.visibilityDuration);
            obj.put("sort_rule", setting.sortRule);
            obj.put("show_error_recycle_view", setting.showErrorRecycleView);
            obj.put("detached_recycle_om_session", setting.detachedRecycleOmSession);
            obj.put("video_auto_pause", setting.videoAutoPause);
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("    >> [BannerSetting] toJsonString Failed: ", e));
        }
        return obj.toString();
    }

}
