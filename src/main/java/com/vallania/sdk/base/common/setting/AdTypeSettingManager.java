/*
 * Keeps per-ad-type settings in memory, refreshes them from the server when they expire, and
 * persists them to preferences as JSON. checkUpdate decides whether a fetch is needed, marks the
 * type as fetching and queues a SettingRequest. The request's AdTypeSettingResponseListener later
 * calls onFetchFinished, which clears the flag and then stores and saves the result.
 * loadAdTypeSetting and saveAdTypeSetting are the static read and write sides of that persistence,
 * keyed by ad type. The getters give callers one sub-setting and fall back to each model's DEFAULT
 * when none is present.
 */
package com.vallania.sdk.base.common.setting;

import static com.vallania.sdk.ads.banner.ThrowableFormatter.format;
import static com.vallania.sdk.base.common.logging.VallaniaLog.AdLogEvent.CUSTOM;
import static com.vallania.sdk.base.common.logging.VallaniaLog.log;

import android.content.Context;

import com.vallania.sdk.base.common.AdType;
import com.vallania.sdk.base.common.AppContextHolder;
import com.vallania.sdk.base.common.CommonConstants;
import com.vallania.sdk.base.common.paramter.RequestParams;
import com.vallania.sdk.base.common.prefs.PrefKeys;
import com.vallania.sdk.base.common.prefs.PreferenceProperty;
import com.vallania.sdk.base.common.prefs.PreferenceStore;
import com.vallania.sdk.base.common.setting.model.AdTypeSetting;
import com.vallania.sdk.base.common.setting.model.BannerSetting;
import com.vallania.sdk.base.common.setting.model.InterstitialSetting;
import com.vallania.sdk.base.common.setting.model.NativeSetting;
import com.vallania.sdk.base.common.setting.model.RewardSetting;
import com.vallania.sdk.base.network.Networking;
import com.vallania.sdk.base.network.SettingRequest;

import java.util.concurrent.ConcurrentHashMap;

public final class AdTypeSettingManager {


    /**
     * Current setting per ad type. Entries come from loadAdTypeSetting at init, from the empty
     * placeholder that getAdTypeSetting inserts, or from onFetchFinished.
     */
    public final ConcurrentHashMap<AdType, AdTypeSetting> adTypeSettings;
    /**
     * True while a request for that type is in flight. checkUpdate sets it, and onFetchFinished
     * resets it to false; both listener outcomes reach onFetchFinished.
     */
    public final ConcurrentHashMap<AdType, Boolean> fetchingFlags;

    public AdTypeSettingManager() {
        this.adTypeSettings = new ConcurrentHashMap<>();
        this.fetchingFlags = new ConcurrentHashMap<>();
    }

    /**
     * Returns without a request when the device check is true, when the stored sub-setting is
     * still fresh, or when a fetch for the type is already running.
     */
    public void checkUpdate(AdType adType) {
        if (SettingManager.instance.isBlackDevice()) {
            log(CUSTOM, adType + " check update adtypesettings, is black device, return");
            return;
        }
        //Get new adType settings if existing settings is expired
        AdTypeSetting adTypeSetting = getAdTypeSetting(adType);
        if (adTypeSetting != null) {
            boolean isExpired = false;
            if (adType == AdType.REWARDED_VIDEO) {
                RewardSetting rewardSetting = adTypeSetting.rewardSetting;
                // The set time is in seconds and lastUpdateTime is in milliseconds. With
                // rewardSetTime 3600 and lastUpdateTime T, the setting expires once the clock
                // passes T + 3,600,000. The 1000L literal keeps the product in long arithmetic.
                if (rewardSetting == null || (1000L * rewardSetting.rewardSetTime + rewardSetting.lastUpdateTime) < System.currentTimeMillis()) {
                    isExpired = true;
                }
            } else if (adType == AdType.INTERSTITIAL) {
                InterstitialSetting interstitialSetting = adTypeSetting.interstitialSetting;
                if (interstitialSetting == null || (1000L * interstitialSetting.interstitialSetTime + interstitialSetting.lastUpdateTime) < System.currentTimeMillis()) {
                    isExpired = true;
                }
            } else if (adType == AdType.BANNER) {
                BannerSetting bannerSetting = adTypeSetting.bannerSetting;
                if (bannerSetting == null || (1000L * bannerSetting.bannerSetTime + bannerSetting.lastUpdateTime) < System.currentTimeMillis()) {
                    isExpired = true;
                }
            } else if (adType == AdType.NATIVE) {
                NativeSetting nativeSetting = adTypeSetting.nativeSetting;
                if (nativeSetting == null || (1000L * nativeSetting.nativeSetTime + nativeSetting.lastUpdateTime) < System.currentTimeMillis()) {
                    isExpired = true;
                }
            }

            // Ad types outside the four branches keep isExpired false, so they return here
            // whenever a setting object exists.
            if (!isExpired) {
                log(CUSTOM, adType + " check update adtypesettings, but not expired, return");
                return;
            }

        }

        log(CUSTOM, adType + " check update adtypesettings, and adtypesettings is expired");


        Boolean isFetching = fetchingFlags.get(adType);
        if (isFetching != null && isFetching) {
            log(CUSTOM, adType + " check update adtypesettings, but is fetching, return");
            return;
        }

        // The flag is raised before the request is queued, so a second checkUpdate that arrives
        // during the fetch returns at the check above.
        fetchingFlags.put(adType, true);

        Context context = AppContextHolder.getInstance().getContext();

        RequestParams requestParams = new RequestParams(CommonConstants.getAdTypeSetting());
        // The type is sent in the ad_type body field as the enum's value, not its name.
        requestParams.addBody("ad_type", adType.value);

        log(CUSTOM, adType + " check update adtypesettings, start fetching");
        // The listener carries this manager and the type, so the asynchronous reply reaches
        // onFetchFinished for the same key.
        SettingRequest request = new SettingRequest(context, requestParams, new AdTypeSettingResponseListener(this, adType));
        Networking.getSettingRequestQueue().add(request);
    }

    public void onFetchFinished(AdType adType, AdTypeSetting adTypeSetting) {
        try {
            fetchingFlags.put(adType, false);

            // Success passes the fetched setting and failure passes null. On failure the cached
            // setting goes through the same markUpdated, put and save steps as a fresh one.
            if (adTypeSetting == null) {
                adTypeSetting = adTypeSettings.get(adType);
            }

            if (adTypeSetting != null) {
                adTypeSetting.markUpdated();
                adTypeSettings.put(adType, adTypeSetting);
                saveAdTypeSetting(adType, adTypeSetting);
            }
        } catch (Exception e) {
            log(CUSTOM, format("    >> [AdTypeSetting] onFetchFinished Failed: ", e));
        }
    }


    /**
     * A missing type first gets a new empty AdTypeSetting stored, so callers receive an object
     * whose sub-settings are null until a fetch or load fills them.
     */
    public AdTypeSetting getAdTypeSetting(AdType adType) {
        if (!adTypeSettings.containsKey(adType)) {
            adTypeSettings.put(adType, new AdTypeSetting());
        }
        return adTypeSettings.get(adType);
    }
    // load adtype setting from sp
    public static AdTypeSetting loadAdTypeSetting(AdType adType) {

        AdTypeSetting adTypeSetting = null;
        try {
            // The key is the prefix plus the lowercased enum name, so BANNER reads prefix +
            // "banner". saveAdTypeSetting builds the same key.
            String key = PrefKeys.adTypeSettingPrefix + adType.name().toLowerCase();
            PreferenceProperty preferenceProperty = PrefKeys.getProperty(key);
            if (preferenceProperty != null) {
                adTypeSetting = AdTypeSetting.fromJson((String) preferenceProperty.getValue());
            }
        } catch (Exception e) {
            log(CUSTOM, format("    >> [AdTypeSetting] getAdTypeSettingFromSp Failed: ", e));
        }

        // A missing preference, unparsable JSON or a null parse result all end with an empty
        // AdTypeSetting, so this method does not return null.
        if (adTypeSetting == null) {
            adTypeSetting = new AdTypeSetting();
        }
        log(CUSTOM, adType + " getAdTypeSettingFromSp, settingResponse = " + adTypeSetting);
        return adTypeSetting;
    }

    public static void saveAdTypeSetting(AdType adType, AdTypeSetting adTypeSetting) {
        try {

            String key = PrefKeys.adTypeSettingPrefix + adType.name().toLowerCase();
            PreferenceProperty preferenceProperty = PrefKeys.getProperty(key);
            // When no property is registered for the key, a new one with an empty default is
            // created so the JSON can still be written.
            if (preferenceProperty == null) {
                preferenceProperty = new PreferenceProperty(key, "");
            }
            PreferenceStore.writeValue(preferenceProperty, AdTypeSetting.toJson(adTypeSetting));
        } catch (Exception e) {
            log(CUSTOM, format("    >> [AdTypeSetting] updateAdTypeSettingToSp Failed: ", e));
        }
    }

    /**
     * Falls back to RewardSetting.DEFAULT when the stored setting has no rewarded part. The second
     * check repeats the fallback for the case where getAdTypeSetting yields null.
     */
    public RewardSetting getRewardedVideoSetting() {
        RewardSetting rewardedVideoSetting = null;
        AdTypeSetting typeSetting = getAdTypeSetting(AdType.REWARDED_VIDEO);
        if(typeSetting != null){
            rewardedVideoSetting = typeSetting.rewardSetting;
            if(null == rewardedVideoSetting){
                rewardedVideoSetting = RewardSetting.DEFAULT;
            }
        }
        if (rewardedVideoSetting == null) {
            rewardedVideoSetting = RewardSetting.DEFAULT;
        }
        return rewardedVideoSetting;
    }


    /**
     * Uses the same fallback as the rewarded getter, with BannerSetting.DEFAULT.
     */
    public BannerSetting getBannerSetting() {
        BannerSetting bannerSetting = null;
        AdTypeSetting typeSetting = getAdTypeSetting(AdType.BANNER);
        if(null != typeSetting){
            bannerSetting =  typeSetting.bannerSetting;
            if(null == bannerSetting){
                bannerSetting = BannerSetting.DEFAULT;
            }
        }
        if (bannerSetting == null) {
            bannerSetting = BannerSetting.DEFAULT;
        }
        return bannerSetting;
    }


    /**
     * Uses the same fallback, with NativeSetting.DEFAULT.
     */
    public NativeSetting getNativeSetting() {
        NativeSetting nativeSetting = null;
        AdTypeSetting typeSetting = getAdTypeSetting(AdType.NATIVE);
        if(null != typeSetting){
            nativeSetting =  typeSetting.nativeSetting;
            if(null == nativeSetting){
                nativeSetting = NativeSetting.DEFAULT;
            }
        }
        if (nativeSetting == null) {
            nativeSetting = NativeSetting.DEFAULT;
        }
        return nativeSetting;
    }

}
