/*
 * Runs the background "ad_request" flow step, which builds one ad request from the flow context
 * and the step's JSON config, sends it, and reports the outcome through the callback. It reads the
 * AdFlowModel stored under "default_ad_model", starts an ad-unit settings check on another task,
 * and merges a polling flag, customData, the session id and a one-shot "extraMap" into the
 * request's extra parameters. On success the response is tagged with bid and polling flags, stored
 * in the context and passed to handleSuccess. On failure the error is mapped to a component error
 * code, tracked and passed to handleError. requestStartTime is shared between execute and both
 * tracking methods, so reported durations are measured from the latest execute call on this
 * instance.
 */
package com.vallania.sdk.flow.components;

import android.os.SystemClock;
import android.text.TextUtils;

import com.vallania.sdk.ads.banner.ThrowableFormatter;
import com.vallania.sdk.base.common.AdStateUtil;
import com.vallania.sdk.base.common.AdType;
import com.vallania.sdk.base.common.AppContextHolder;
import com.vallania.sdk.base.common.authority.AuthorityManager;
import com.vallania.sdk.base.common.campaign.CampaignErrorMapper;
import com.vallania.sdk.base.common.executor.TaskExecutor;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.prefs.PrefKeys;
import com.vallania.sdk.base.common.prefs.PreferenceStore;
import com.vallania.sdk.base.common.setting.AdUnitSettingCheckUpdateTask;
import com.vallania.sdk.base.common.setting.AppSettingManager;
import com.vallania.sdk.base.common.setting.SettingManager;
import com.vallania.sdk.base.common.setting.SettingsFlag;
import com.vallania.sdk.base.common.util.JsonUtil;
import com.vallania.sdk.base.network.AdRequest2;
import com.vallania.sdk.base.network.AdNetworkError;
import com.vallania.sdk.base.network.AdResponse;
import com.vallania.sdk.base.network.AdResponseListener;
import com.vallania.sdk.base.network.Networking;
import com.vallania.sdk.base.network.RequestUrlListener;
import com.vallania.sdk.base.network.volley.Request;
import com.vallania.sdk.base.network.volley.VolleyError;
import com.vallania.sdk.flow.context.ComponentContext;
import com.vallania.sdk.flow.executor.MainThreadCallback;
import com.vallania.sdk.flow.model.ComponentError;
import com.vallania.sdk.mobileads.adflow.AdFlowModel;
import com.vallania.sdk.track.TrackEvent;
import com.vallania.sdk.track.TrackManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 请求广告组件
 */
@SceneComponent(value = "ad_request", threadMode = SceneComponent.ThreadMode.BACKGROUND)
public class AdRequestComponent extends BaseComponent  implements IComponent {

    /**
     * Set from SystemClock.elapsedRealtime() just before adRequest.execute(). Both tracking
     * methods subtract it from the current elapsedRealtime, so a request sent at 1000 ms that
     * answers at 1350 ms reports a duration of 350.
     */
    public long requestStartTime;

    @Override
    public final void execute(ComponentContext context, MainThreadCallback callback, JSONObject config) {
        // Any exception while the request is built or started ends in the outer catch as error
        // 20106. This covers a null config, a missing model (a NullPointerException on
        // getAdUnitId) and a wrongly typed context value.
        try {
            VallaniaLog.logDuration(23);
            // params is assigned before the null check, so a null config still overwrites the
            // previous params before the exception is thrown.
            params = config;
            if (config == null) {
                throw new IllegalStateException("ad config cannot be null");
            }
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [AdRequestComponent] thread name-->" + Thread.currentThread().getName());

            AuthorityManager.getInstance();
            AdFlowModel adFlowModel = (AdFlowModel) context.get("default_ad_model");
            final String adUnitId = adFlowModel.getAdUnitId();
            final AdType  adType = AdType.fromValue(adFlowModel.adType);
            // The settings check runs as a separate executor task named "adunit-setting", and the
            // request below does not wait for it to finish.
            TaskExecutor.execute(new AdUnitSettingCheckUpdateTask(AppSettingManager.instance, adUnitId, adType), "adunit-setting");

            VallaniaLog.logDuration(24);

            Map<String, Object> extra = new HashMap<>();
            // The polling flag is 1 only when "is_auto_load" is present and true. A non-Boolean
            // value throws ClassCastException, and a present but null value fails on unboxing;
            // both reach the outer catch.
            int isAutoLoad = 0;
            if (context.containsKey("is_auto_load")) {
                boolean autoLoad = (Boolean) context.get("is_auto_load");
                isAutoLoad = autoLoad ? 1 : 0;
            }
            extra.put("polling", isAutoLoad);//填充轮训标识
            // Insertion order decides which value wins. customData can override "polling",
            // "sdk_request_id" overrides customData, and extraMap entries override everything. For
            // example, customData {"polling":5} turns polling 0 into 5, but an extraMap entry
            // "polling" wins over both.
            JSONObject requestParameters = config.optJSONObject("requestParameters");
            if (requestParameters != null) {
                Map<String, Object> customData = JsonUtil.toMap(requestParameters.optJSONObject("customData"));
                extra.putAll(customData);
            }
            //sdkRequestId
            extra.put("sdk_request_id", context.get("adSessionId"));
            // extraMap is removed right after it is read, so its entries apply to this request
            // only and are not reused by a later run of this component.
            Map<String, Object> box = (Map<String, Object>) context.get("extraMap");
            context.remove("extraMap");
            VallaniaLog.logDuration(25);

            if (box != null) {
                extra.putAll(box);
            }
            // bidToken may be absent from the context, in which case null is passed to the
            // request.
            final AdRequest2 adRequest = new AdRequest2(adType, adUnitId, AppContextHolder.getInstance().getContext(), (String) context.get("bidToken"), extra);
            VallaniaLog.logDuration(26);
            adRequest.listener = new AdResponseListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    VallaniaLog.logDuration(30);
                    handleRequestFail(context, volleyError, callback);
                }

                @Override
                public void onSuccess(AdResponse adResponse) {
                    VallaniaLog.logDuration(27);
                    // 请求网络成功跟踪
                    handleRequestSuccessTrack(context, adResponse);
                    // 发起请求回调
                    try {
                        // isHB is 1 when the context holds a non-empty bidToken string and 0
                        // otherwise, including when it is null or "".
                        if (!TextUtils.isEmpty((CharSequence) context.get("bidToken"))) {
                            adResponse.setIsHB(1);
                        } else {
                            adResponse.setIsHB(0);
                        }
                        // The polling flag is read from the context again when the response
                        // arrives, not taken from the value computed before sending.
                        int isAutoLoad = 0;
                        if (context.containsKey("is_auto_load")) {
                            boolean autoLoad = (Boolean) context.get("is_auto_load");
                            isAutoLoad = autoLoad ? 1 : 0;
                        }
                        adResponse.setPolling(isAutoLoad);
                        context.put("adResponse", adResponse);
                        context.put("adType", adResponse.getAdType());
                        // The response id is saved only for loads that are not polling (auto-load)
                        // requests.
                        if (isAutoLoad == 0) {
                            AdStateUtil.saveResponseId(context, adResponse.getId());
                        }
                        VallaniaLog.logDuration(28);
                        // The inner try reports a handleSuccess failure to the callback as error
                        // 20106. The outer catch only logs, so an exception while tagging or
                        // storing the response leaves the callback unnotified.
                        try {
                            VallaniaLog.logDuration(29);
                            handleSuccess(context, callback);
                        } catch (Exception e) {
                            handleError(context, ComponentError.createCustomInternalMsg(20106, "handleAdSuccess error " + e.getMessage()), callback);
                        }
                    } catch (Exception e) {
                        VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM_WITH_THROWABLE, "AdRequestComponent",
                                ThrowableFormatter.format("[AdRequestComponent] adlistener onSuccess callback failed :", e));
                    }

                }
            };
            // Only BANNER, NATIVE, REWARDED_VIDEO and SPLASH get their own label; any other type,
            // including null from fromValue, is tracked as "INTERSTITIAL".
            final String adFormat = adType == AdType.BANNER ? "BANNER" : adType == AdType.NATIVE ? "NATIVE" : adType == AdType.REWARDED_VIDEO ? "REWARDED_VIDEO" : adType == AdType.SPLASH ? "SPLASH" : "INTERSTITIAL";
            // If AdRequest2 did not build a request object, load_request is tracked with an empty
            // request_url.
            Request request = adRequest.request;
            TrackManager.getInstance().trackEvent(
                    new TrackEvent(context, "load_request")
                            .addData("request_url", request == null ? "" : request.getUrl())
                            .addData("ad_format", adFormat)
            );
            // 记录开始时间
            requestStartTime = SystemClock.elapsedRealtime();
            // The monitor is registered through a static Networking setter before execute, so
            // network_duration events raised during this request carry this component's context.
            Networking.setNetworkMonitorCallback(new RequestUrlListener() {
                @Override
                public void onNetworkDuration(String requestUrl) {
                    TrackManager.getInstance().trackEvent(
                            new TrackEvent(context, "network_duration")
                                    .addData("request_url", requestUrl));
                }
            });
            // Sending comes last so that the listener and requestStartTime are already set when
            // any response arrives.
            adRequest.execute();
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM_WITH_THROWABLE, "AdRequestComponent",
                    ThrowableFormatter.format("[AdRequestComponent] Failed to execute campaign request :", e));
            handleError(context, ComponentError.createCustomInternalMsg(20106, "Failed to execute campaign request " + e.getMessage()), callback);
        }

    }

    /**
     * The failure is tracked before the error callback. AdNetworkError reasons map by error type:
     * 1 becomes 20105 (no fill), 2 becomes 20107, 3 becomes 20110, 8 becomes 20104 with the
     * network message, and any other type becomes 20108. Every other error, including null,
     * becomes 20106.
     */
    private void handleRequestFail(final ComponentContext context,
                                   VolleyError volleyError,
                                   MainThreadCallback callback) {
        // 标记请求结束状态和耗时
        handleRequestFailTrack(context, volleyError);
        TrackManager.getInstance().trackEvent(new TrackEvent(context, "load_lifecycle").addData("site","request_failed"));
        // 错误回调
        try {
            if (volleyError instanceof AdNetworkError) {
                AdNetworkError sdkNetworkError = (AdNetworkError) volleyError;
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "[AdRequestComponent]  error :" + sdkNetworkError.getMessage());
                int errorType = CampaignErrorMapper.getErrorType(sdkNetworkError.reason);
                switch (errorType) {
                    case 1:
                        handleError(context, ComponentError.createCustomMsg(20105, "load failed no ad fill"), callback);
                        break;
                    case 2:
                        handleError(context, ComponentError.create(20107), callback);
                        break;
                    case 3:
                        handleError(context, ComponentError.create(20110), callback);
                        break;
                    case 8:
                        handleError(context, ComponentError.createCustomMsg(20104, sdkNetworkError.getMessage()), callback);
                        break;
                    default:
                        handleError(context, ComponentError.createCustomInternalMsg(20108,
                                !TextUtils.isEmpty(volleyError.getMessage()) ? volleyError.getMessage() : "SDKNetworkError msg is null"), callback);
                        break;
                }
            } else {
                // The null check covers a listener call with no error object, which falls back to
                // a fixed message.
                handleError(context, ComponentError.createCustomInternalMsg(20106,
                        volleyError != null && !TextUtils.isEmpty(volleyError.getMessage()) ? volleyError.getMessage() : "network error msg is null"), callback);
            }
            VallaniaLog.logDuration(31);
        } catch (Exception e) {
            handleError(context, ComponentError.createCustomInternalMsg(20106, e.getMessage()), callback);
        }
    }

    /**
     * 网络请求成功 track
     *
     * @param adResponse
     */
    private void handleRequestSuccessTrack(ComponentContext context,
                                           AdResponse adResponse) {
        // 请求成功
        TrackManager.getInstance().trackEvent(
                new TrackEvent(adResponse, context, "request_success")
                        .addData("response_status", "success")
                        .addData("duration", SystemClock.elapsedRealtime() - requestStartTime));
    }

    /**
     * 网络请求失败 track
     */
    private void handleRequestFailTrack(final ComponentContext context,
                                        VolleyError volleyError) {
        // The text follows the same type mapping as handleRequestFail, using each code's default
        // message, so the tracked message matches the error that is reported.
        String errorDesc;
        try {
            if (volleyError instanceof AdNetworkError) {
                AdNetworkError sdkNetworkError = (AdNetworkError) volleyError;
                int errorType = CampaignErrorMapper.getErrorType(sdkNetworkError.reason);
                switch (errorType) {
                    case 1:
                        errorDesc = ComponentError.getDefaultMessage(20105);
                        break;
                    case 2:
                        errorDesc = ComponentError.getDefaultMessage(20107);
                        break;
                    case 3:
                        errorDesc = ComponentError.getDefaultMessage(20110);
                        break;
                    case 8:
                        errorDesc = sdkNetworkError.getMessage();
                        break;
                    default:
                        if (TextUtils.isEmpty(volleyError.getMessage())) {
                            errorDesc = "SDKNetworkError msg is null";
                        } else {
                            errorDesc = volleyError.getMessage();
                        }
                        break;
                }

            } else {
                if (volleyError != null && !TextUtils.isEmpty(volleyError.getMessage())) {
                    errorDesc = volleyError.getMessage();
                } else {
                    errorDesc = "network error msg is null";
                }
            }
        } catch (Exception e) {
            // If mapping throws, the exception message is tracked instead, and it may be null.
            errorDesc = e.getMessage();
        }

        TrackManager.getInstance().trackEvent(new TrackEvent(context, "request_failed").addData("error_msg", errorDesc)
                .addData("duration", SystemClock.elapsedRealtime() - requestStartTime));
    }

    /**
     * The parameter named callback is the error and callback1 is the listener. Error 20105
     * notifies SettingManager of a no-fill and 20110 sets the blocked settings flag. The context
     * is then marked finished before listeners are notified, and the log comes last.
     */
    public final void handleError(ComponentContext context, ComponentError callback, IComponent.ComponentCallback callback1) {
        try {
            if (callback != null && callback.getErrorCode() == 20105) {
                SettingManager.instance.onNoFill();
            }
            if (callback != null && callback.getErrorCode() == 20110) {
                SettingsFlag.setBlocked(true);
            }
            context.put("load_campaign_status", "finish");
            notifyResult(callback1, false, callback, context);
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM_WITH_THROWABLE, "AdRequestComponent",
                    "[AdRequestComponent] ad request failed :" + callback.getMessage());
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("    >> [AdRequestComponent] onError Failed: ", e));
        }

    }

    /**
     * After reporting success, both stored no-ad failure values are reset to 0: the count of
     * failed requests and its last-update time.
     */
    public final void handleSuccess(ComponentContext context, MainThreadCallback callback) {
        VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [AdRequestComponent] success");
        notifyResult(callback, true, null, context);
        PreferenceStore.writeValue(PrefKeys.currentNoAdFailRequestAdTimes, 0);
        PreferenceStore.writeValue(PrefKeys.lastUpdateNoAdFailRequestAdTime, 0L);
    }




}
