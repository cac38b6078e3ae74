/*
 * Groups the reward, banner, native and interstitial settings with a test id string, and converts
 * the group to and from JSON. Each sub-setting is stored as a JSON string value inside the outer
 * object. fromJson hands each string to the matching sub-class fromJson, and toJson puts each
 * sub-class toJson result back as a string. markUpdated stamps the current time on the
 * sub-settings' lastUpdateTime fields.
 */
package com.vallania.sdk.base.common.setting.model;

import android.text.TextUtils;

import com.vallania.sdk.ads.banner.ThrowableFormatter;
import com.vallania.sdk.base.common.logging.VallaniaLog;

import org.json.JSONObject;

public final class AdTypeSetting {
    public RewardSetting rewardSetting;
    public BannerSetting bannerSetting;
    public NativeSetting nativeSetting;
    public InterstitialSetting interstitialSetting;
    public String testIds;

    // 刷新更新时间：激励或 Banner 设置存在时只更新它，不再更新其余设置
    public final void markUpdated() {
        if (rewardSetting != null) {
            rewardSetting.lastUpdateTime = System.currentTimeMillis();
            return;
        }
        if (bannerSetting != null) {
            bannerSetting.lastUpdateTime = System.currentTimeMillis();
            return;
        }
        // Native and interstitial are reached only when reward and banner are both null, and then
        // both of them are stamped, not just the first found.
        if (nativeSetting != null) {
            nativeSetting.lastUpdateTime = System.currentTimeMillis();
        }

        if(interstitialSetting != null) {
            interstitialSetting.lastUpdateTime = System.currentTimeMillis();
        }
    }

    /**
     * Never returns null: empty input or a parse failure still yields an AdTypeSetting, which
     * keeps any fields assigned before the exception.
     */
    public static AdTypeSetting fromJson(String json) {
        AdTypeSetting setting = new AdTypeSetting();
        if (TextUtils.isEmpty(json)) {
            return setting;
        }
        try {
            JSONObject object = new JSONObject(json);
            // optString gives "" for a missing key and each sub-class fromJson returns null for
            // "", so an absent section leaves that field null.
            setting.rewardSetting = RewardSetting.fromJson(object.optString("reward_setting"));
            setting.bannerSetting = BannerSetting.fromJson(object.optString("banner_setting"));
            setting.nativeSetting = NativeSetting.fromJson(object.optString("native_setting"));
            setting.interstitialSetting = InterstitialSetting.fromJson(object.optString("interstitial_setting"));
            // Becomes "" rather than null when the key is missing.
            setting.testIds = object.optString("adtypesetting_test_ids");
            return setting;
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("toAdResponse, e = ", e));
        }
        return setting;
    }

    /**
     * A null setting throws inside the try, is logged, and the result is "{}".
     */
    public static String toJson(AdTypeSetting setting) {
        JSONObject object = new JSONObject();
        try {
            // The sub-class toJson returns "{}" for a null sub-setting, so the key is still
            // written and a later fromJson turns it into a default object instead of null.
            String rewardSetting = RewardSetting.toJson(setting.rewardSetting);
            if (rewardSetting != null) {
                object.put("reward_setting", rewardSetting);
            }
            String bannerSetting = BannerSetting.toJson(setting.bannerSetting);
            if (bannerSetting != null) {
                object.put("banner_setting", bannerSetting);
            }
            String nativeSetting = NativeSetting.toJson(setting.nativeSetting);
            if (nativeSetting != null) {
                object.put("native_setting", nativeSetting);
            }
            String interstitialSetting = InterstitialSetting.toJson(setting.interstitialSetting);
            if (interstitialSetting != null) {
                object.put("interstitial_setting", interstitialSetting);
            }
            if (setting.testIds != null) object.put("adtypesetting_test_ids", setting.testIds);
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("    >> [AdTypeSetting] toJsonString Failed: ", e));
        }
        return object.toString();
    }
}
