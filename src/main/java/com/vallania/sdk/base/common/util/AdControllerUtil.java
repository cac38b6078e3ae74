/*
 * Static helpers that choose which ad response a show session should use, check whether an ad
 * passes the readiness check, and decide whether an auto-load may start. Ads are looked up in the
 * session's ComponentContext under fixed keys such as adResponse, cached_ad_response,
 * memory_cache_ad and show_ad. isSessionReady calls getAvailableAd, which runs isAdReady on each
 * candidate. getAdSource then labels the winner, and the results are written back into the same
 * context. recordAccessTime keeps per-placement timestamps in a shared concurrent map.
 */
package com.vallania.sdk.base.common.util;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import com.vallania.sdk.ads.banner.ThrowableFormatter;
import com.vallania.sdk.base.common.AdType;
import com.vallania.sdk.base.common.ShowSession;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.metadata.DeviceMetaData;
import com.vallania.sdk.base.common.setting.SettingManager;
import com.vallania.sdk.base.common.setting.SettingStore;
import com.vallania.sdk.base.common.setting.SettingsFlag;
import com.vallania.sdk.base.network.AdResponse;
import com.vallania.sdk.flow.api.ApiProvider;
import com.vallania.sdk.flow.api.ApiRegistry;
import com.vallania.sdk.flow.api.IsReadyApiProvider;
import com.vallania.sdk.flow.context.ComponentContext;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public abstract class AdControllerUtil
{
    /**
     * Keyed by placement id; each value holds the wall-clock millis of that placement's latest
     * recordAccessTime call and is updated in place.
     */
    public static final ConcurrentHashMap<String, AtomicLong> lastAccessTimes = new ConcurrentHashMap<>();

    /**
     * Select an ad from context with priority: cached > memory > network
     * 
     * @param context The ComponentContext to search for ads
     * @return Pair containing the selected ad and its source
     */
    public static Pair<AdResponse, String> selectAdWithSource(ComponentContext context) {
        // A key counts as present when its value is non-null, and the first present key wins. When
        // neither cache key is set, the pair is labelled network even if adResponse is null too,
        // so callers must check the first element.
        if (context.get("cached_ad_response") != null) {
            return new Pair<>((AdResponse) context.get("cached_ad_response"), "cached");
        } else if (context.get("memory_cache_ad") != null) {
            return new Pair<>((AdResponse) context.get("memory_cache_ad"), "memory");
        } else {
            return new Pair<>((AdResponse) context.get("adResponse"), "network");
        }
    }

    /**
     * This uses the opposite order to selectAdWithSource: the network ad is tried before the
     * cached one, and memory_cache_ad is never considered. A candidate is returned only if
     * isAdReady accepts it, with detail logging taken from the remote settings; null means neither
     * passed.
     */
    public static AdResponse getAvailableAd(ShowSession showSession) {
        ComponentContext context = showSession.state.context;
        
        // 1. Try network ad first
        AdResponse networkAd = (AdResponse) context.get("adResponse");
        if (networkAd != null && isAdReady(networkAd, context, SettingManager.instance.settings.detailLog)) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "Using network ad: " + networkAd.getId());
            return networkAd;
        }
        
        // 2. Try cached ad
        AdResponse cachedAd = (AdResponse) context.get("cached_ad_response");
        if (cachedAd != null && isAdReady(cachedAd, context, SettingManager.instance.settings.detailLog)) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "Using cached ad: " + cachedAd.getId());
            return cachedAd;
        }
        
        VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "No available ad found");
        return null;
    }

    public static String getAdSource(AdResponse adResponse, ShowSession showSession) {
        ComponentContext context = showSession.state.context;
        
        // Check if it was network ad
        AdResponse networkAd = (AdResponse) context.get("adResponse");
        // Ads are matched by id only, so if the network and cached ads share an id the answer is
        // network. The labels here are network, cache and unknown, and adResponse must be
        // non-null.
        if (networkAd != null && networkAd.getId().equals(adResponse.getId())) {
            return "network";
        }
        
        // Check if it was cached ad
        AdResponse cachedAd = (AdResponse) context.get("cached_ad_response");
        if (cachedAd != null && cachedAd.getId().equals(adResponse.getId())) {
            return "cache";
        }
        
        return "unknown";
    }

    public static void recordAccessTime(String placementId) {
        try {
            SettingsFlag settingsFlag = SettingStore.instance.getSettings(AdType.BANNER, placementId);
            // Tracking is off for a placement whose banner setting recordAccessInterval is zero or
            // negative, and for an empty id.
            if (settingsFlag.recordAccessInterval <= 0 || TextUtils.isEmpty(placementId)) {
                return;
            }
            AtomicLong lastAccess = lastAccessTimes.get(placementId);
            // putIfAbsent settles a race between two first calls: the loser drops its own
            // AtomicLong and updates the winner's, so one entry per placement is shared.
            if (lastAccess == null) {
                AtomicLong newAccess = new AtomicLong(System.currentTimeMillis());
                AtomicLong current = lastAccessTimes.putIfAbsent(placementId, newAccess);
                lastAccess = current != null ? current : newAccess;
            }
            // This runs on every path, including right after insertion; any exception, such as one
            // from the settings lookup, is swallowed.
            lastAccess.set(System.currentTimeMillis());
        } catch (Exception ignore) {
        }
    }

    public static boolean isAdReady(AdResponse adResponse, ComponentContext context, boolean detailLog) {
        try {
            if (adResponse == null || context == null || adResponse.getStatus() == 2) {
                return false;
            }
            // Prefers the provider registered as IsReady and falls back to a new
            // IsReadyApiProvider when none is registered.
            ApiProvider apiProvider = ApiRegistry.instance.getApiProvider("IsReady");
            if (apiProvider == null) {
                apiProvider = new IsReadyApiProvider();
            }
            Map<String, Object> params = new HashMap<>();
            params.put("adResponse", adResponse);
            // One-element arrays let the callback write results this method can read. They are
            // read right after execute returns, so only a result delivered during that call is
            // seen. With no result at all, the ad counts as not ready.
            final boolean[] isReady = {false};
            final Exception[] checkError = {null};
            apiProvider.execute("checkWithConfig", params, null, context, detailLog, new ResultCallbackHolder(isReady, checkError));
            // A reported error overrides the flag: the error is logged and false is returned.
            if (checkError[0] == null) {
                return isReady[0];
            } else {
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM_WITH_THROWABLE, 
                    "IsReady check failed for ad: " + adResponse.getId(), checkError[0]);
            }
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM_WITH_THROWABLE, 
                "isAdResponseReady failed for ad: " + adResponse.getId(), e);
        }
        return false;
    }

    /**
     * Gates are checked in order, and the first failure returns false: a non-empty placement,
     * settings not disabled, adType listed in autoLoadAdTypes, then network mode, the attempt cap
     * and the interval. autoLoadTimes is the caller's counter and is incremented only when every
     * gate passes.
     */
    public static boolean canAutoLoad(ComponentContext componentContext, String placementId, int adType, AtomicInteger autoLoadTimes, long lastPreloadTime) {
        try {
            if (TextUtils.isEmpty(placementId)) {
                return false;
            }
            SettingManager.Settings remoteConfig = SettingManager.instance.settings;
            if (remoteConfig.isDisabled()) {
                return false;
            }
            int[] autoLoadConfig = remoteConfig.autoLoadAdTypes;
            if (autoLoadConfig == null || autoLoadConfig.length <= 0) {
                return false;
            }
            boolean needMatchCurrentAdType = true;
            for (int autoLoadAdType : autoLoadConfig) {
                if (autoLoadAdType == adType) {
                    needMatchCurrentAdType = false;
                    break;
                }
            }
            // True here means adType was not in the list; for example, the list [1, 3] with adType
            // 2 ends here.
            if (needMatchCurrentAdType) {
                return false;
            }
            AdResponse currentAdResponse = (AdResponse) componentContext.get("show_ad");
            // A banner or banner-video ad stored as show_ad allows the load at once, skipping the
            // network, cap and interval gates and leaving autoLoadTimes unchanged.
            if (currentAdResponse != null && (currentAdResponse.isBannerAdType() || currentAdResponse.isBannerVideoAdType())) {
                return true;
            }
            int autoLoadMode = remoteConfig.autoLoadMode;
            // Mode 1 allows loading only when the device reports network type 2.
            if (autoLoadMode == 1) {
                int networkType = DeviceMetaData.instance.getNetworkType();
                if (networkType != 2) {
                    return false;
                }
            }
            // With maxAutoLoadTimes 3, a counter at 3 or more stops further loads.
            if (remoteConfig.maxAutoLoadTimes <= autoLoadTimes.get()) {
                return false;
            }
            long autoLoadIntervalTime = remoteConfig.autoLoadInterval;
            long currentTime = SystemClock.elapsedRealtime();
            // lastPreloadTime must come from SystemClock.elapsedRealtime to be comparable here.
            // Example: interval 30000, last 100000 and now 120000 give 20000 < 30000, so no load
            // yet.
            if (currentTime - lastPreloadTime < autoLoadIntervalTime) {
                return false;
            }
            autoLoadTimes.incrementAndGet();
            return true;
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("    >> [AdControllerUtil] isCanStartAutoLoad Failed: ", e));
            return false;
        }
    }

    /**
     * Session就绪检查
     */
    public static boolean isSessionReady(ShowSession showSession) {
        // On success the chosen ad, its id and its source label are stored in the context, and any
        // earlier lastShowFailReason is cleared. When no ad is found, the reason is recorded
        // instead. Exceptions, such as a session without state, give false.
        if (showSession == null) return false;
        
        try {
            // 获取可用广告
            AdResponse adResponse = getAvailableAd(showSession);
            
            if (adResponse == null) {
                showSession.state.context.put("lastShowFailReason", "no available adResponse");
                return false;
            }
            
            showSession.state.context.put("current_ad", adResponse);
            showSession.state.context.put("current_used_ad_id", adResponse.getId());
            showSession.state.context.put("current_used_ad_source", getAdSource(adResponse, showSession));
            
            showSession.state.context.remove("lastShowFailReason");
            return true;
            
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM_WITH_THROWABLE, "Session ready check failed", e);
            return false;
        }
    }

}
