/*
 * Declares the SDK's named preference keys as shared PreferenceProperty constants. Each one pairs
 * a key with a default, and the default's runtime type decides how PreferenceStore reads and
 * writes it. Keys not declared here come from getProperty, which creates a string-typed property
 * on first use and keeps it in a process-wide map. Later calls for the same key return that same
 * instance. The two prefix constants are key stems, not full keys.
 */
package com.vallania.sdk.base.common.prefs;

import java.util.concurrent.ConcurrentHashMap;

public abstract class PrefKeys {

    /***
     * 是否可以出售或共享个人信息
     */
    public static final PreferenceProperty doNotSell = new PreferenceProperty("vallania.do_not_sell", false);

    public static final PreferenceProperty lmt = new PreferenceProperty("vallania.lmt", false);

    public static final PreferenceProperty uid = new PreferenceProperty("vallania.uid", "");

    public static final PreferenceProperty gaid = new PreferenceProperty("vallania.gaid", "");

    public static final PreferenceProperty appSetId = new PreferenceProperty("vallania.appsetid", "");

    public static final PreferenceProperty userAgent = new PreferenceProperty("vallania.user_agent", "");

    /**
     * The 0L default makes this a long-typed key. Writing an Integer to it fails the Long cast in
     * writeValue, so the write is only logged and dropped.
     */
    public static final PreferenceProperty firstLaunchTime = new PreferenceProperty("vallania.first_launch_time", 0L);

    /**
     * Unlike the other flags this defaults to true, so it reads true until a false is stored.
     */
    public static final PreferenceProperty privacyGdprConsent = new PreferenceProperty("vallania.privacy_gdpr_consent", true);

    /**
     * 用户是否允许追踪个人数据
     */
    public static final PreferenceProperty privacyNotTrackStatus = new PreferenceProperty("vallania.privacy_not_track_status", false);

    /**
     * COPPA 状态（18岁以下）
     */
    public static final PreferenceProperty privacyCoppaStatus = new PreferenceProperty("vallania.privacy_coppa_status", 0);

    public static final PreferenceProperty appSettings = new PreferenceProperty("vallania.app_settings", "");

    public static final PreferenceProperty appSettingsLastUpdateTime = new PreferenceProperty("vallania.app_settings_last_update_time", 0L);

    public static final PreferenceProperty adFlowConfigVersion = new PreferenceProperty("vallania.ad_flow_config_version", "1.0");

    /**
     * An int counter kept next to a long timestamp. Their differing defaults make one an int key
     * and the other a long key.
     */
    public static final PreferenceProperty currentNoAdFailRequestAdTimes = new PreferenceProperty("vallania.current_no_ad_fail_request_ad_times", 0);

    public static final PreferenceProperty lastUpdateNoAdFailRequestAdTime = new PreferenceProperty("vallania.last_update_no_ad_fail_request_ad_time", 0L);

    public static final PreferenceProperty blackDevice = new PreferenceProperty("vallania.black_device", false);

    public static final PreferenceProperty blackDeviceTime = new PreferenceProperty("vallania.black_device_time", 0L);


    /**
     * 当前缓存的广告位id列表
     */
    public static final PreferenceProperty adUnitKeyList = new PreferenceProperty("vallania.ad_unit_key_list", "");


    /**
     * 缓存区
     * 首次获取时创建并添加到内存缓存区
     */
    public static final ConcurrentHashMap<String, PreferenceProperty> propertyCache = new ConcurrentHashMap<>();

    /**
     * An unknown key gets a String-typed property with an empty default, so getValue returns ""
     * until something is written. A key declared as a constant above is not in this cache. Asking
     * for it here creates a separate String-typed instance.
     */
    public static PreferenceProperty getProperty(String key) {
        if (!propertyCache.containsKey(key)) {
            propertyCache.put(key, new PreferenceProperty(key, ""));
        }
        return propertyCache.get(key);
    }

    public static final String adTypeSettingPrefix = "vallania.ad_type_setting_";

    public static final String adUnitSettingPrefix = "vallania.ad_unit_setting_";
}
