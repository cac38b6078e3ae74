/*
 * Holds the display, close-button, reward, refresh and tracking options for one ad unit and
 * converts them to and from a flat JSON object. The constructor picks the load timeout from the ad
 * type. fromJson starts from that constructed object and overwrites each field from its key, and
 * toJson writes the fields back under the same keys. Parsed fallbacks mostly match the field
 * initializers, but a few differ, so an empty string and an object missing a key can give
 * different values.
 */
package com.vallania.sdk.base.common.setting.model;

import android.text.TextUtils;

import com.vallania.sdk.ads.banner.ThrowableFormatter;
import com.vallania.sdk.base.common.logging.VallaniaLog;

import org.json.JSONObject;

public final class AdUnitSetting {

    // 接口存储时间
    public long lastUpdateTime;

    //=========== 基础配置 ===========
    public String unitId = "";
    /**
     * Set by the constructor from the ad type: 9 when adType is 1, 29 for any other type.
     */
    public int loadTimeout;

    // 是否显示 ZM 标识
    public int displayZm = 1;

    //=========== 关闭配置 ===========
    public int closeBtClickCount = 1;                             // 关闭按钮连续点击次数
    public int closeBtHotspot = 0;                                // 关闭按钮点击热区
    public int accessoryId = 0;                                   // CTA挂件样式ID
    public int ctaButtonAnimation = 0;                            // CTA按钮动画
    public int closeConfirm = 1;                                  // 关闭前确认开关
    public int videoSkipResult = 1;                               // 视频跳过后激励结果
    public int navButtonEnable = 1;                               // 导航按钮开关
    public int navButtonDelay = 3;                                // 导航按钮延迟
    public int lastCloseDelay = 5;                                // 最后关闭按钮延迟
    public int videoErrorRule = 0;                                // 视频播放失败处理规则
    public String rewardId = "345621";                            // 激励广告奖励ID
    public String rewardName = "Reward";                          // 激励广告奖励名称
    public int rewardAmount = 0;                                  // 激励广告奖励数量

    public boolean autoRefresh;            // 自动刷新开关
    public long refreshInterval;           // 自动刷新间隔
    public int maxRefreshCount;            // 最大刷新次数
    public int clickableArea = 0;          // 可点击区域
    public boolean videoLoop;              // 视频是否循环播放
    /**
     * Null on a fresh instance; fromJson sets it to "" when the key is missing, and toJson omits
     * it only when null.
     */
    public String unitTestIds;

    public int minRefreshIntervalMs = 0; // 最小刷新间隔（单位：毫秒）
    public int enableCct = 1;            // 是否启用Chrome Custom Tab
    public int videoStuckTimeout = 4;    // 视频卡顿超时时间
    public int enableAutoShowInlineInstall = 0;  // 是否自动展示内联安装

    // Track请求最大重试次数
    public int trackRetryMaxCount = 3;

    public AdUnitSetting(int adType) {
        if (adType == 1) {
            this.loadTimeout = 9;
        } else {
            this.loadTimeout = 29;
        }
    }

    /**
     * An empty json returns the constructor defaults unchanged; a parse error keeps every field
     * assigned before the exception and the constructor defaults for the rest.
     */
    public static AdUnitSetting fromJson(int adType, String json) {
        AdUnitSetting setting = new AdUnitSetting(adType);
        if (TextUtils.isEmpty(json)) {
            return setting;
        }
        try {
            JSONObject object = new JSONObject(json);
            setting.unitId = object.optString("unit_id", "");
            // The fallback repeats the constructor's per-type value, so a missing key leaves
            // loadTimeout as constructed.
            if (adType == 1) {
                setting.loadTimeout = object.optInt("load_timeout", 9);
            } else {
                setting.loadTimeout = object.optInt("load_timeout", 29);
            }
            setting.displayZm = object.optInt("is_display_zm", 1);
            setting.lastCloseDelay = object.optInt("last_close_delay", 5);

            setting.closeBtClickCount = object.optInt("close_bt_click_count", 1);
            setting.closeBtHotspot = object.optInt("close_bt_hotspot", 0);
            setting.accessoryId = object.optInt("accessory_id", 0);
            setting.ctaButtonAnimation = object.optInt("cta_button_animation", 0);
            setting.closeConfirm = object.optInt("close_confirm", 1);
            setting.videoSkipResult = object.optInt("video_skip_result", 1);
            setting.navButtonEnable = object.optInt("nav_button_enable", 1);
            setting.navButtonDelay = object.optInt("nav_button_delay", 3);
            setting.videoErrorRule = object.optInt("video_error_rule", 0);
            setting.rewardId = object.optString("reward_id", "345621");
            setting.rewardName = object.optString("reward_name", "Reward");
            setting.rewardAmount = object.optInt("reward_amount", 0);

            setting.autoRefresh = object.optBoolean("auto_refresh", false);
            // These fallbacks differ from the field initializers: with json "{}" refreshInterval
            // becomes 30000, maxRefreshCount 10 and videoLoop true, while an empty json keeps 0, 0
            // and false. refreshInterval is a long but is read with optInt.
            setting.refreshInterval = object.optInt("refresh_interval", 30000);
            setting.maxRefreshCount = object.optInt("max_refresh_count", 10);
            setting.clickableArea = object.optInt("clickable_area", 0);
            setting.videoLoop = object.optBoolean("video_loop", true);

            setting.minRefreshIntervalMs = object.optInt("min_refresh_interval_ms", 0);
            setting.enableCct = object.optInt("enable_cct", 1);
            setting.videoStuckTimeout = object.optInt("video_stuck_timeout", 4);
            setting.enableAutoShowInlineInstall = object.optInt("enable_auto_show_inline_install", 0);

            // Uses the camelCase key lastUpdateTime, unlike the snake_case keys around it; toJson
            // writes it back under the same key.
            setting.lastUpdateTime = object.optLong("lastUpdateTime", 0);
            setting.trackRetryMaxCount = object.optInt("track_retry_max_count", 3);
            setting.unitTestIds = object.optString("unitsetting_test_ids");
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("AdUnitSettingResponse, e = ", e));
        }

        return setting;
    }

    /**
     * Returns "{}" when setting is null, since the first field access throws inside the try and is
     * caught and logged. Null strings are left out rather than written.
     */
    public static String toJson(AdUnitSetting setting) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (setting.unitId != null) jsonObject.put("unit_id", setting.unitId);
            jsonObject.put("load_timeout", setting.loadTimeout);
            jsonObject.put("is_display_zm", setting.displayZm);
            jsonObject.put("accessory_id", setting.accessoryId);
            jsonObject.put("cta_button_animation", setting.ctaButtonAnimation);
            jsonObject.put("close_bt_click_count", setting.closeBtClickCount);
            jsonObject.put("close_bt_hotspot", setting.closeBtHotspot);
            jsonObject.put("close_confirm", setting.closeConfirm);
            jsonObject.put("video_skip_result", setting.videoSkipResult);
            jsonObject.put("nav_button_enable", setting.navButtonEnable);
            jsonObject.put("nav_button_delay", setting.navButtonDelay);
            jsonObject.put("last_close_delay", setting.lastCloseDelay);
            jsonObject.put("video_error_rule", setting.videoErrorRule);
            if (setting.rewardId != null) jsonObject.put("reward_id", setting.rewardId);
            if (setting.rewardName != null)
                jsonObject.put("reward_name", setting.rewardName);
            jsonObject.put("reward_amount", setting.rewardAmount);

            jsonObject.put("auto_refresh", setting.autoRefresh);
            jsonObject.put("refresh_interval", setting.refreshInterval);
            jsonObject.put("max_refresh_count", setting.maxRefreshCount);
            jsonObject.put("clickable_area", setting.clickableArea);
            jsonObject.put("video_loop", setting.videoLoop);

            jsonObject.put("min_refresh_interval_ms", setting.minRefreshIntervalMs);
            jsonObject.put("enable_cct", setting.enableCct);
            jsonObject.put("video_stuck_timeout", setting.videoStuckTimeout);
            jsonObject.put("lastUpdateTime", setting.lastUpdateTime);
            jsonObject.put("enable_auto_show_inline_install", setting.enableAutoShowInlineInstall);

            jsonObject.put("track_retry_max_count", setting.trackRetryMaxCount);
            if (setting.unitTestIds != null)
                jsonObject.put("unitsetting_test_ids", setting.unitTestIds);
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("    >> [AdUnitSetting] toJsonString Failed: ", e));
        }
        return jsonObject.toString();
    }

    /**
     * Includes only a subset of the fields; the refresh, timeout, layout, tracking and test id
     * fields are left out.
     */
    @Override
    public String toString() {
        return "AdUnitSettingResponse{" +
                "unitId=" + unitId + ", " +
                "closeConfirm=" + closeConfirm + ", " +
                "videoLSkipResult=" + videoSkipResult + ", " +
                "navButtonEnable=" + navButtonEnable + ", " +
                "navButtonDelay=" + navButtonDelay + ", " +
                "lastCloseDelay=" + lastCloseDelay + ", " +
                "videoErrorRule=" + videoErrorRule + ", " +
                "rewardId='" + rewardId + '\'' + ", " +
                "rewardName='" + rewardName + '\'' + ", " +
                "rewardAmount=" + rewardAmount + ", " +
                "videoStuckTimeout=" + videoStuckTimeout + ", " +
                "lastUpdateTime=" + lastUpdateTime +
                '}';
    }
}
