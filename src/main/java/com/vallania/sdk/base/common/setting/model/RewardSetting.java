/*
 * Holds reward-ad capping times, exit-confirmation texts, countdown and nav button texts and an
 * update time, and converts them to and from a JSON object. fromJson returns null for null or
 * empty input and falls back to the field initializer values for missing keys, except for
 * watchingAdText. toJson writes each field under the key fromJson reads and leaves out null
 * strings.
 */
package com.vallania.sdk.base.common.setting.model;

import android.text.TextUtils;

import com.vallania.sdk.ads.banner.ThrowableFormatter;
import com.vallania.sdk.base.common.logging.VallaniaLog;

import org.json.JSONObject;

public final class RewardSetting {
    /**
     * One shared instance with public mutable fields, so a change made through it is seen by every
     * holder of DEFAULT.
     */
    public static final RewardSetting DEFAULT = new RewardSetting();

    // 接口存储时间
    public long lastUpdateTime;

    // Unit级capping
    public int unitSetTime = 3600;
    // 全局 capping
    public int rewardSetTime = 7200;

    public String confirmTitle = "Exit before reward?";

    public String confirmDescription = "Watch & to earn your reward!";

    public String confirmRewardVideoText = "Keep Watching";

    /**
     * 跳过按钮没有出现之前的文案
     */
    public String countdownText = "Skip in";

    /**
     * 下载的文案
     */
    public String navButtonText = "install";

    public int exitConfirm = 1;

    // 激励视频观看广告文案
    public String watchingAdText;


    /**
     * A parse error returns the instance with fields set before the exception and initializer
     * values for the rest.
     */
    public static RewardSetting fromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        RewardSetting setting = new RewardSetting();

        try {
            JSONObject object = new JSONObject(json);

            setting.rewardSetTime = object.optInt("reward_set_time", 7200);
            setting.unitSetTime = object.optInt("unit_set_time", 3600);
            setting.confirmTitle = object.optString("confirm_title", "Exit before reward?");
            setting.confirmDescription = object.optString("confirm_description", "Watch & to earn your reward!");
            // Read from the short key confirm_rv, which toJson also writes.
            setting.confirmRewardVideoText = object.optString("confirm_rv", "Keep Watching");
            setting.countdownText = object.optString("countdown_text", "Skip in");
            setting.navButtonText = object.optString("nav_button_text", "install");
            setting.exitConfirm = object.optInt("exit_confirm", 1);
            setting.lastUpdateTime = object.optLong("lastUpdateTime",0);
            setting.watchingAdText = object.optString("watching_ad_text", "people are viewing this item right now");

        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("toAdResponse, e = ", e));
        }
        return setting;
    }

    /**
     * Returns "{}" for a null setting; because each null string is skipped, a later fromJson
     * restores its fallback text.
     */
    public static String toJson(RewardSetting setting) {
        JSONObject object = new JSONObject();
        if (setting == null) return object.toString();
        try {
            object.put("reward_set_time", setting.rewardSetTime);
            object.put("unit_set_time", setting.unitSetTime);
            if(setting.confirmTitle != null) object.put("confirm_title", setting.confirmTitle);
            if(setting.confirmDescription != null) object.put("confirm_description", setting.confirmDescription);
            if(setting.confirmRewardVideoText != null) object.put("confirm_rv", setting.confirmRewardVideoText);
            if(setting.countdownText != null) object.put("countdown_text", setting.countdownText);
            if(setting.navButtonText != null) object.put("nav_button_text", setting.navButtonText);
            object.put("exit_confirm", setting.exitConfirm);
            object.put("lastUpdateTime", setting.lastUpdateTime);
            if(setting.watchingAdText != null) object.put("watching_ad_text", setting.watchingAdText);
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("    >> [RewardSetting] toJsonString Failed: ", e));
        }
        return object.toString();
    }
}
