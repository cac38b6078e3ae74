/*
 * Holds the SDK's endpoint URLs and integer codes. Every settings and bidding URL is built by
 * appending a path to getHost, which always returns the online host. The bidding-result URL can
 * instead use a host prefix taken from a caller's domain string. The remaining constants are fixed
 * flag values and ad type codes.
 */
package com.vallania.sdk.base.common;

import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

public class CommonConstants {
    public static final String AD_BIDDING_DEFAULT_TOKEN_PREFIX = "zAdsdkbidding";
    //线上Host
    private static final String AD_ONLINE_HOST = "https://sdk-api-v3.adnetwork.example";
    /**
     * Filled by getAdBiddingResultUrlImp with the part of the domain string before the first "@".
     */
    private static final String AD_BIDDING_DYNAMIC_HOST_TEMPLATE = "https://%s.adnetwork.example";
    private static final String AD_BIDDING_TEST_TEMPLATE = "http://%s";
    //发布前固定Host
    private static final String AD_PRE_HOST = "https://sdk-v3-pre.adnetwork.example";
    //测试Host
    private static final String AD_TEST_HOST = "http://test.adnetwork.example:9093";
    //兜底Host
    public static final List<String> DEFAULT_AD_BACKUP_HOSTS = Collections.emptyList();

    //主Host
    public static final String AD_MAIN_HOST = "sdk-api-v3.adnetwork.example";
    public static final List<String> MAIN_AD_HOSTS = List.of(AD_MAIN_HOST);
    public static final String DEFAULT_EVENT_URL = "https://tracker.adnetwork.example";

    private static String defaultAdBiddingResultUrl(String domain) {
        return domain + "/getBiddingResult";
    }

    public static String getAdBiddingResultUrl(String unitId, String domain) {
        return getAdBiddingResultUrlImp(unitId, domain);
    }

    private static String getAdBiddingResultUrlImp(String unitId, String domain) {
        if (TextUtils.isEmpty(domain)) {
            return defaultAdBiddingResultUrl(getHost());
        } else {
            String[] split = domain.split("@");
            // A domain like "abc@" also has length 1 here, because split drops trailing empty
            // strings, so it falls back too.
            if (split == null || split.length < 2) {
                return defaultAdBiddingResultUrl(getHost());
            } else {
                String string = split[0];
                if (TextUtils.isEmpty(string)) {
                    return defaultAdBiddingResultUrl(getHost());
                } else {
                    String url = String.format(AD_BIDDING_DYNAMIC_HOST_TEMPLATE, string.trim());
                    return url + "/getBiddingResult";
                }
            }
        }
    }

    public static String getAppSetting() {
        return getHost() + "/appsetting";
    }

    public static String getAdTypeSetting() {
        return getHost() + "/adtypeSetting";
    }

    public static String getAdUnitSetting() {
        return getHost() + "/unitSetting";
    }

    public static String getInlineUrl() {
        return getHost() + "/googleInlineUrl";
    }

    public static String getPrivacyProtectUrl() {
        return getHost() + "/privacyProtect";
    }

    public static String getAdBiddingUrl() {
        return getHost() + "/bidding";
    }

    /**
     * Unlike the other getters, the host comes from the caller, so domain must already include the
     * scheme.
     */
    public static String getAdLoadUrl(String domain) {
        return domain + "/ad";
    }

    /**
     * Single base for every settings and bidding URL above; always the online host.
     */
    public static String getHost() {
        return AD_ONLINE_HOST;
    }

    public static final String VALLANIA_URL = "https://www.adsdk-vendor.example/";
    public static final int DNT_ON_VALUE = 1;
    public static final int DNT_OFF_VALUE = 0;
    public static final int COPPA_ON_VALUE = 1;
    public static final int COPPA_OFF_VALUE = 0;
    public static final int BANNER = 1;
    public static final int INTERSTITIAL = 2;
    public static final int REWARDED = 3;
    public static final int NATIVE = 4;
    public static final int INTERACT = 5;
    public static final int SPLASH = 6;


    public static final int BLACK_DEVICE_STATE = 1;


    public static int GOOGLE_ATP_ID = -1;
}
