/*
 * Checks whether a cached ad can serve the current request and, if so, stores it in the context
 * under "cached_ad_response". execute first rejects auto-load, a missing model, bidding and an
 * empty ad unit, and issues a deleteByUnitId call through the database provider. It then takes one
 * of two paths. Banner and native ads query the campaign DAO directly through
 * obtainCachedResponse. Other types dispatch a custom event whose listener answers through the $4
 * and $3 callbacks. Both paths end in onQueryResult, which uses handleQueryResult to choose
 * between success and an error result.
 */
package com.vallania.sdk.flow.components;

import android.text.TextUtils;

import com.vallania.sdk.base.common.AdStateUtil;
import com.vallania.sdk.base.common.AdType;
import com.vallania.sdk.base.common.CampaignDaoHolder;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.setting.SettingManager;
import com.vallania.sdk.base.common.setting.SettingManagerHolder;
import com.vallania.sdk.base.common.util.AdControllerUtil;
import com.vallania.sdk.base.common.util.AdResponseComparator;
import com.vallania.sdk.base.common.util.AssetResourceUtil;
import com.vallania.sdk.base.network.AdResponse;
import com.vallania.sdk.flow.api.ApiProviderManager;
import com.vallania.sdk.flow.api.ApiResultCallback;
import com.vallania.sdk.flow.api.DatabaseApiProvider;
import com.vallania.sdk.flow.components.video.template.style.TemplateStyleManager;
import com.vallania.sdk.flow.context.ComponentContext;
import com.vallania.sdk.flow.executor.MainThreadCallback;
import com.vallania.sdk.flow.model.ComponentError;
import com.vallania.sdk.mobileads.adflow.AdFlowModel;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Component: CacheVerify
 * <p>
 * 功能：验证缓存，如有可用缓存则写入上下文
 */
@SceneComponent(value = "cache_verify", threadMode = SceneComponent.ThreadMode.BACKGROUND)
public class CacheVerifyComponent extends BaseComponent {

    /**
     * Each early exit reports failure through notifyResult, which also tracks a component_failed
     * event; no path calls the executor more than once before returning.
     */
    @Override
    public final void execute(ComponentContext context, MainThreadCallback executor, JSONObject params) {
        try {
            VallaniaLog.logDuration(16);
            this.params = params;

            // Only an explicit true counts as auto load; a missing value lets the check continue.
            Boolean isAutoLoad = (Boolean) context.get("is_auto_load");
            if (isAutoLoad != null && isAutoLoad) {
                notifyResult(executor, false, ComponentError.createCustomInternalMsg(20106, "auto load can not check cache"), context);
                return;
            }

            AdFlowModel adFlowModel = (AdFlowModel) context.get("default_ad_model");
            if (adFlowModel == null) {
                notifyResult(executor, false, ComponentError.createCustomInternalMsg(20106, "default_ad_model is null in context"), context);
                return;
            }
            // Any non-empty bid token marks a bidding request, which never uses the cache.
            String biddingResponse = (String) context.get("bidToken");
            if (!TextUtils.isEmpty(biddingResponse)) {
                notifyResult(executor, false, ComponentError.createCustomInternalMsg(20106, "bidding request can not check cache"), context);
                return;
            }

            String adUnitId = adFlowModel.getAdUnitId();

            // 缓存校验之前先按 adUnitId 执行 deleteByUnitId
            ApiProviderManager providerManager = ApiProviderManager.getInstance();
            // Creates the shared database provider on first use. The result callback is empty, so
            // the deletion's outcome has no effect on the rest of execute.
            if (providerManager.databaseProvider == null) {
                providerManager.databaseProvider = new DatabaseApiProvider();
            }
            providerManager.databaseProvider.execute("deleteByUnitId", adUnitId, null, context, true, result -> {
            });
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [CacheVerifyComponent] start, adUnitId = " + adUnitId);
            VallaniaLog.logDuration(17);

            // An empty ad unit id ends the check with an error.
            if(TextUtils.isEmpty(adUnitId)){
                notifyResult(executor, false, ComponentError.createCustomInternalMsg(20106, "Cache Verify, adUnitId is empty"),context);
                return;
            }

            AdType currentAdType = AdType.fromValue(adFlowModel.adType);
            
            // Types other than banner and native use the custom event. execute returns at once,
            // and the result arrives only when the listener invokes the $4 callback passed as the
            // event params.
            if(currentAdType != AdType.BANNER && currentAdType != AdType.NATIVE){
                VallaniaLog.logDuration(18);
                CacheVerifyComponent$3 callback = new CacheVerifyComponent$3(this, context, executor);
                try {
                    HashMap<String, Object> params1 = new HashMap<>();
                    params1.put("custom_event", "custom_obtain_current_ad_sessions");
                    params1.put("custom_params", new CacheVerifyComponent$4(adUnitId, callback));
                    // If dispatching throws, the callback is called with null so the flow still
                    // receives a failure result.
                    context.listener.dispatchEvent((String) params1.get("custom_event"), params1.get("custom_params"));
                }catch (Exception e){
                    callback.onResult(null);
                }
                return;
            }

            // 以下为 banner / native 广告逻辑
            boolean isCacheVerifyEnable = (currentAdType == AdType.BANNER) ? SettingManager.instance.settings.bannerCacheVerify != 0 : 
                                            SettingManager.instance.settings.nativeCacheVerify != 0;
            // A zero bannerCacheVerify or nativeCacheVerify setting for the current type disables
            // the check and ends with an error.
            if (!isCacheVerifyEnable) {
                notifyResult(executor, false, ComponentError.createCustomInternalMsg(20106, "disable CacheVerify for Banner"), context);
                return;
            }

            // obtainCachedResponse calls the callback synchronously on this thread, so
            // onQueryResult has already run when execute returns.
            obtainCachedResponse(adUnitId, currentAdType, new CacheVerifyComponent$2(this, context, executor));

        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM_WITH_THROWABLE, "Cache verification failed", e);
            notifyResult(executor, false, ComponentError.createCustomInternalMsg(20106,
                    "Cache verification failed " + e.getMessage()),context);
        }
    }

    /**
     * Completes the component when handleQueryResult finds an ad; otherwise reports an error. An
     * unexpected exception also becomes an error result.
     */
    public final void onQueryResult(ComponentContext context, Object result, MainThreadCallback executor){
        try {
            boolean hasCachedResponse = handleQueryResult(result, context);
            VallaniaLog.logDuration(20);
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "Cache verification finished, componentResult = " + hasCachedResponse);
            if (hasCachedResponse) {
                VallaniaLog.logDuration(21);
                notifyResult(executor, true, null, context);
            } else {
                VallaniaLog.logDuration(22);
                notifyResult(executor, false, ComponentError.createCustomInternalMsg(20106, "Current no Cached response"), context);
            }
        } catch (Exception e) {
            notifyResult(executor, false, ComponentError.createCustomInternalMsg(20106,
                    "Cache verification failed " + e.getMessage()), context);
        }
    }

    /**
     * Loads valid campaigns for the ad unit with the cacheQueryLimit setting, optionally sorts
     * them, and picks the first one not already shown for this ad type whose assets pass the
     * check. That ad is marked shown before the callback runs. For example, with [A shown, B
     * missing assets, C], C is chosen and marked. Any exception yields a null result.
     */
    public static void obtainCachedResponse(String adUnitId, AdType currentAdType, ApiResultCallback callback) {
        try {
            // 从当前广告位的缓存队列查询可能存在可用的cached response
            int effectiveCapacity = SettingManager.instance.settings.cacheQueryLimit;
            List<AdResponse> cachedResponseList = CampaignDaoHolder.instance.getDao().queryValidCampaigns(effectiveCapacity, adUnitId);

            // 1：按 AdResponseComparator 排序，其余保持查询顺序
            int priorityPolicy = (currentAdType == AdType.BANNER) ? SettingManagerHolder.settingManager.getBannerSetting().sortRule : SettingManagerHolder.settingManager.getNativeSetting().sortRule;
            // A sortRule of 1 sorts with AdResponseComparator; any other value keeps the DAO's
            // order.
            if (priorityPolicy == 1) {
                ConcurrentHashMap lastAccessTimes = AdControllerUtil.lastAccessTimes;
                Collections.sort(cachedResponseList, new AdResponseComparator());
            }

            AdResponse validResponse = null;
            for (AdResponse item : cachedResponseList) {
                if (AdStateUtil.isShown(currentAdType, item.getId())) {
                    continue;
                }
                boolean adAssets = AssetResourceUtil.checkAssetResources(item, true);
                if (adAssets) {

                    validResponse = item;
                    
                    
                    break;
                }
            }

            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "custom_obtain_current_ad_sessions, validResponse = " + validResponse);
            if (validResponse != null) {
                AdStateUtil.markShown(currentAdType, validResponse.getId());
            }
            // Called with null when no item qualifies, which onQueryResult can still turn into a
            // hit from the memory cache.
            callback.onResult(validResponse);
        } catch (Exception e) {
            callback.onResult(null);
        }
    }

    /**
     * A result that is an AdResponse is stored under "cached_ad_response". Otherwise the method
     * falls back to the context's "memory_cache_ad", which is not copied into
     * "cached_ad_response". It returns true when either source gives an ad. Warm-up errors are
     * caught as Throwable, so they cannot turn a hit into a miss. A non-AdResponse under
     * "memory_cache_ad" throws ClassCastException, which is logged and returns false.
     */
    public static boolean handleQueryResult(Object result, ComponentContext context) {
        try {
            AdResponse cachedResponse = result instanceof AdResponse ? (AdResponse) result : null;
            if (cachedResponse != null) {
                context.put("cached_ad_response", cachedResponse);
            } else {
                cachedResponse = (AdResponse) context.get("memory_cache_ad");
            }

            if (cachedResponse == null) {
                return false;
            } else {
                // 缓存命中时预热模板 style
                try {
                    TemplateStyleManager.instance.warmUp(
                            cachedResponse.getTemplateStyleId(),
                            cachedResponse.getTemplateStyleUrl());
                } catch (Throwable warmErr) {
                    VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                            "    >> [CacheVerifyComponent] warmTemplateStyleOnCacheHit Failed: " + warmErr);
                }
                return true;
            }
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM_WITH_THROWABLE, "handleQueryResult, e = ", e);
        }
        return false;
    }
}
