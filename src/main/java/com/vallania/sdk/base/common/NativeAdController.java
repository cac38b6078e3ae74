package com.vallania.sdk.base.common;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.util.AdControllerUtil;
import com.vallania.sdk.base.network.AdResponse;
import com.vallania.sdk.callbacks.AdEventCallback;
import com.vallania.sdk.flow.ComponentListener;
import com.vallania.sdk.flow.api.ApiCallConfig;
import com.vallania.sdk.flow.api.ApiRegistry;
import com.vallania.sdk.flow.components.IComponent;
import com.vallania.sdk.flow.components.nativead.NativeAdImpl;
import com.vallania.sdk.flow.components.nativead.NativeViews;
import com.vallania.sdk.flow.context.ComponentContext;
import com.vallania.sdk.flow.executor.SceneRunner;
import com.vallania.sdk.flow.model.ApiCallOptions;
import com.vallania.sdk.flow.model.ComponentError;
import com.vallania.sdk.mobileads.adflow.AdFlowModel;

import java.util.Map;
import java.util.UUID;

/**
 * A native unit's ads: loadAd runs the ad flow config's "loadAd" scene for the unit and hands the loaded ad to
 * adCallback as a NativeAd (NativeAdImpl). Once the app binds its views (start), the "show" scene for the ad's type
 * puts its media in the app's MediaView. Its show (its view seen enough), clicks (opened through the ClickHandler
 * provider, the result handed to the click's callback) and errors reach adCallback.
 */
public final class NativeAdController implements ComponentListener {
    public final String unitId;
    public volatile AdEventCallback adCallback;
    private volatile ComponentContext loading;

    public NativeAdController(String unitId) {
        this.unitId = unitId;
    }

    public void loadAd(Map localExtra) {
        AdEventCallback callback = adCallback;
        ComponentError refused = TextUtils.isEmpty(unitId) ? ComponentError.create(ComponentError.LOAD_FAILED_EMPTY_UNIT_ID)
                : !VallaNiaAds.isSdkInitialized() ? ComponentError.create(ComponentError.LOAD_FAILED_SDK_NOT_INITIALIZED)
                : loading != null ? ComponentError.create(ComponentError.LOAD_FAILED_IS_LOADING) : null;
        if (refused != null) {
            if (callback != null) {
                callback.onAdError(new DravivanIds(false, unitId, null), refused);
            }
            return;
        }
        ComponentContext context = new ComponentContext();
        context.listener = this;
        context.put("default_ad_model", new AdFlowModel(AdType.NATIVE.value, unitId));
        context.put("adSessionId", UUID.randomUUID().toString());
        context.put("loadStartTime", SystemClock.elapsedRealtime());
        context.put("is_auto_load", false);
        if (localExtra != null) {
            context.put("extraMap", localExtra);
        }
        loading = context;
        SceneRunner.run("loadAd", "native", context, new IComponent.ComponentCallback() {
            @Override
            public void onComplete() {
                loading = null;
                AdResponse ad = AdControllerUtil.selectAdWithSource(context).first;
                context.put("show_ad", ad);
                context.put("adType", ad.getAdType());
                AdEventCallback listener = adCallback;
                if (listener != null) {
                    listener.onAdComplete(ids(context), new NativeAdImpl(NativeAdController.this, context, ad));
                }
            }

            @Override
            public void onIntermediateState(ApiCallOptions options) {
            }

            @Override
            public void onError(ComponentError error) {
                loading = null;
                AdEventCallback listener = adCallback;
                if (listener != null) {
                    listener.onAdError(ids(context), error);
                }
            }
        });
    }

    /** The app bound the native ad's views: its show scene runs. */
    public void start(ComponentContext context, NativeViews views) {
        SceneRunner.run("show", (String) context.get("adType"), context, new IComponent.ComponentCallback() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onIntermediateState(ApiCallOptions options) {
                AdEventCallback listener = adCallback;
                if ("template_click".equals(options.action)) {
                    ApiCallConfig click = new ApiCallConfig("@{ClickHandler.click(show_ad)}", true);
                    click.params = options.params;
                    ApiRegistry.instance.execute(click, context, result -> options.callback.onResult("ClickHandler", result));
                } else if ("show".equals(options.action) && listener != null) {
                    listener.onAdShow(ids(context));
                } else if ("click".equals(options.action) && listener != null) {
                    listener.onAdClick(ids(context));
                } else {
                    VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [NativeAdController] ", options.action);
                }
            }

            @Override
            public void onError(ComponentError error) {
                NativeAdController.this.onError(ids(context), error);
            }
        });
    }

    /** The native ad could not be shown; [dravivanIds] null: the unit's. */
    public void onError(DravivanIds dravivanIds, ComponentError error) {
        AdEventCallback listener = adCallback;
        if (listener != null) {
            listener.onShowError(dravivanIds == null ? new DravivanIds(false, unitId, null) : dravivanIds, error);
        }
    }

    @Override
    public void onKeyChanged(String key) {
    }

    /** The native image's impression (adShow), its clicks (adClick) and a component's error. */
    @Override
    public void dispatchEvent(String event, Object data) {
        AdEventCallback listener = adCallback;
        if (listener == null) {
            return;
        }
        DravivanIds ids = new DravivanIds(false, unitId, null);
        if ("adShow".equals(event)) {
            listener.onAdShow(ids);
        } else if ("adClick".equals(event)) {
            listener.onAdClick(ids);
        } else if ("component_error".equals(event)) {
            listener.onShowError(ids, (ComponentError) data);
        }
    }

    private DravivanIds ids(ComponentContext context) {
        Pair<AdResponse, String> ad = AdControllerUtil.selectAdWithSource(context);
        return new DravivanIds("cached".equals(ad.second), unitId, ad.first == null ? null : ad.first.getId());
    }
}
