package com.vallania.sdk.base.common.setting;

import static com.vallania.sdk.base.common.logging.VallaniaLog.AdLogEvent.CUSTOM;
import static com.vallania.sdk.base.common.logging.VallaniaLog.log;

import com.vallania.sdk.ads.banner.ThrowableFormatter;
import com.vallania.sdk.base.common.AdType;
import com.vallania.sdk.base.common.AppContextHolder;
import com.vallania.sdk.base.common.CommonConstants;
import com.vallania.sdk.base.common.paramter.RequestParams;
import com.vallania.sdk.base.common.prefs.PrefKeys;
import com.vallania.sdk.base.common.prefs.PreferenceStore;
import com.vallania.sdk.base.common.setting.model.AdUnitSetting;
import com.vallania.sdk.base.common.setting.model.InterstitialSetting;
import com.vallania.sdk.base.network.Networking;
import com.vallania.sdk.base.network.SettingRequest;

import org.json.JSONArray;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The ad units' settings: fetched from the ad network (/unitSetting) when missing or older than the ad
 * type's unitSetTime, and kept in the SDK's preferences with the list of the units' ids.
 */
public final class AppSettingManager {
    public static final AppSettingManager instance = new AppSettingManager();

    public final List<String> adUnitIds = new CopyOnWriteArrayList<>();
    public final ConcurrentHashMap<String, AdUnitSetting> adUnitSettings = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<String, Boolean> fetchingFlags = new ConcurrentHashMap<>();

    public void checkUpdate(AdType adType, String unitId) {
        if (SettingManager.instance.isBlackDevice()) {
            log(CUSTOM, unitId + " check update adunitsettings, is black device, return");
            return;
        }
        AdUnitSetting setting = adUnitSettings.get(unitId);
        if (setting != null && 1000L * unitSetTime(adType) + setting.lastUpdateTime >= System.currentTimeMillis()) {
            return;
        }
        if (Boolean.TRUE.equals(fetchingFlags.put(unitId, true))) {
            return;
        }
        RequestParams requestParams = new RequestParams(CommonConstants.getAdUnitSetting());
        requestParams.addBody("unit_id", unitId);
        requestParams.addBody("ad_type", adType.value);
        Networking.getSettingRequestQueue().add(new SettingRequest(AppContextHolder.getInstance().getContext(),
                requestParams, new AdUnitSettingResponseListener(this, unitId)));
    }

    public void onFetchFinished(String unitId, AdUnitSetting setting) {
        fetchingFlags.put(unitId, false);
        if (setting == null) {
            return;
        }
        try {
            setting.lastUpdateTime = System.currentTimeMillis();
            adUnitSettings.put(unitId, setting);
            PreferenceStore.writeValue(PrefKeys.getProperty(PrefKeys.adUnitSettingPrefix + unitId), AdUnitSetting.toJson(setting));
            if (!adUnitIds.contains(unitId)) {
                adUnitIds.add(unitId);
            }
            PreferenceStore.writeValue(PrefKeys.adUnitKeyList, new JSONArray(adUnitIds).toString());
        } catch (Exception e) {
            log(CUSTOM, ThrowableFormatter.format("    >> [AdUnitSetting] onFetchFinished Failed: ", e));
        }
    }

    public static AdUnitSetting loadAdUnitSetting(String unitId) {
        return AdUnitSetting.fromJson(0, (String) PrefKeys.getProperty(PrefKeys.adUnitSettingPrefix + unitId).getValue());
    }

    private static int unitSetTime(AdType adType) {
        AdTypeSettingManager types = SettingManagerHolder.settingManager;
        switch (adType) {
            case REWARDED_VIDEO:
                return types.getRewardedVideoSetting().unitSetTime;
            case BANNER:
                return types.getBannerSetting().unitSetTime;
            case NATIVE:
                return types.getNativeSetting().unitSetTime;
            default:
                InterstitialSetting interstitial = types.getAdTypeSetting(AdType.INTERSTITIAL).interstitialSetting;
                return (interstitial != null ? interstitial : InterstitialSetting.DEFAULT).unitSetTime;
        }
    }
}
