package com.vallania.sdk.base.common.setting;

import android.text.TextUtils;

import com.vallania.sdk.ads.banner.ThrowableFormatter;
import com.vallania.sdk.base.common.AppContextHolder;
import com.vallania.sdk.base.common.CommonConstants;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.paramter.RequestParams;
import com.vallania.sdk.base.common.prefs.PrefKeys;
import com.vallania.sdk.base.common.prefs.PreferenceStore;
import com.vallania.sdk.base.common.setting.model.config.SettingConfig;
import com.vallania.sdk.base.network.DravivanRequest;
import com.vallania.sdk.base.network.Networking;
import com.vallania.sdk.base.network.SettingRequest;
import com.vallania.sdk.base.network.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app's settings: the app key it was started with, and the app settings the ad network answers to
 * POST /appsetting, kept in the SDK's preferences (PrefKeys.appSettings) and read from there at start.
 */
public final class SettingManager {
    public static final SettingManager instance = new SettingManager();

    public static final class Config {
        public volatile String appId;
        /** How long an ad's page may take to load (ms). */
        public volatile int loadTimeout = 10_000;
        /** 1: a main page's load error fails the ad; its HTTP and SSL errors do with failOnHttpError / failOnSslError 1. */
        public volatile int errorMode = 1;
        public volatile int failOnHttpError = 1;
        public volatile int failOnSslError = 1;
        /** 1: a click that leads to the app store asks the ad network for the app's inline install first. */
        public volatile int inlineInstallMode;
        /** The hosts whose errors count for an ad's page ("all": any host). */
        public volatile String[] acceptDomains = {"all"};
    }

    public static final class Settings {
        public String trackUrl = CommonConstants.DEFAULT_EVENT_URL;
        public int trackBatchSize = 20;
        public int[] gradeTrackFilter;
        public boolean trackDisabled;
        public boolean uaFromMainEnabled = true;
        public SettingConfig config = new SettingConfig();
        /** 1: components run on the SDK's task pool instead of the flow's own thread. */
        public int globalTaskExecutor;
        /** Whether a banner / native ad may come from the campaign table, and how many rows are looked at. */
        public int bannerCacheVerify = 1;
        public int nativeCacheVerify = 1;
        public int cacheQueryLimit = 10;
        public boolean detailLog;
        public int disclaimerSwitch = 1;
        /** 1: ad views take plain clicks; else a touch's release is the click. */
        public int viewClickType;
        /** The newest ad flow config: its version and the URL of its zip. */
        public String adFlowVersion = "";
        public String adFlowUrl = "";
        /** Ad types (AdType.value) loaded again on their own after a show, how, how often and how far apart (ms). */
        public int[] autoLoadAdTypes;
        public int autoLoadMode;
        public int maxAutoLoadTimes;
        public long autoLoadInterval;

        /** No ad type is loaded again on its own. */
        public boolean isDisabled() {
            return autoLoadAdTypes == null;
        }

        static Settings fromJson(String value) {
            Settings settings = new Settings();
            if (TextUtils.isEmpty(value)) {
                return settings;
            }
            try {
                JSONObject json = new JSONObject(value);
                settings.trackUrl = json.optString("track_url", settings.trackUrl);
                settings.trackBatchSize = json.optInt("track_batch_size", settings.trackBatchSize);
                JSONArray filter = json.optJSONArray("grade_track_filter");
                if (filter != null) {
                    settings.gradeTrackFilter = new int[filter.length()];
                    for (int i = 0; i < filter.length(); i++) {
                        settings.gradeTrackFilter[i] = filter.optInt(i);
                    }
                }
                settings.trackDisabled = json.optInt("track_disabled", 0) == 1;
                settings.uaFromMainEnabled = json.optInt("ua_from_main", 1) == 1;
                settings.config = SettingConfig.fromJson(json.optString("setting_config"));
                settings.globalTaskExecutor = json.optInt("global_task_executor", 0);
                settings.bannerCacheVerify = json.optInt("banner_cache_verify", 1);
                settings.nativeCacheVerify = json.optInt("native_cache_verify", 1);
                settings.cacheQueryLimit = json.optInt("cache_query_limit", 10);
                settings.detailLog = json.optInt("detail_log", 0) == 1;
                settings.disclaimerSwitch = json.optInt("disclaimer_switch", 1);
                settings.viewClickType = json.optInt("view_click_type", 0);
                settings.adFlowVersion = json.optString("ad_flow_version");
                settings.adFlowUrl = json.optString("ad_flow_url");
                JSONArray autoLoad = json.optJSONArray("auto_load_ad_types");
                if (autoLoad != null) {
                    settings.autoLoadAdTypes = new int[autoLoad.length()];
                    for (int i = 0; i < autoLoad.length(); i++) {
                        settings.autoLoadAdTypes[i] = autoLoad.optInt(i);
                    }
                }
                settings.autoLoadMode = json.optInt("auto_load_mode", 0);
                settings.maxAutoLoadTimes = json.optInt("max_auto_load_times", 0);
                settings.autoLoadInterval = json.optLong("auto_load_interval", 0);
            } catch (Exception e) {
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("    >> [SettingManager] app settings: ", e));
            }
            return settings;
        }
    }

    public final Config config = new Config();
    public volatile Settings settings = new Settings();

    public SettingConfig getRemoteConfig() {
        return settings.config;
    }

    public boolean isBlackDevice() {
        return (Boolean) PrefKeys.blackDevice.getValue();
    }

    public boolean isTrackDisabled() {
        return settings.trackDisabled;
    }

    /** An ad request the ad network had no ad for: counted, with its time, until a request is filled. */
    public void onNoFill() {
        PreferenceStore.writeValue(PrefKeys.currentNoAdFailRequestAdTimes, (Integer) PrefKeys.currentNoAdFailRequestAdTimes.getValue() + 1);
        PreferenceStore.writeValue(PrefKeys.lastUpdateNoAdFailRequestAdTime, System.currentTimeMillis());
    }

    /** Reads the stored app settings. */
    public void load() {
        settings = Settings.fromJson((String) PrefKeys.appSettings.getValue());
    }

    /** Asks the ad network for the app's settings and stores them; then runs [done], also when the request failed. */
    public void fetch(Runnable done) {
        RequestParams params = new RequestParams(CommonConstants.getAppSetting()).addBody("app_key", config.appId);
        Networking.getSettingRequestQueue().add(new SettingRequest(AppContextHolder.getInstance().getContext(), params,
                new DravivanRequest.Listener() {
                    @Override
                    public void onSuccessResponse(Object response) {
                        String json = (String) response;
                        PreferenceStore.writeValue(PrefKeys.appSettings, json);
                        PreferenceStore.writeValue(PrefKeys.appSettingsLastUpdateTime, System.currentTimeMillis());
                        settings = Settings.fromJson(json);
                        try {
                            boolean black = new JSONObject(json).optInt("black_device", 0) == CommonConstants.BLACK_DEVICE_STATE;
                            PreferenceStore.writeValue(PrefKeys.blackDevice, black);
                            PreferenceStore.writeValue(PrefKeys.blackDeviceTime, System.currentTimeMillis());
                        } catch (Exception e) {
                            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("    >> [SettingManager] black_device: ", e));
                        }
                        done.run();
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [SettingManager] app settings request failed: ", error);
                        done.run();
                    }
                }));
    }
}
