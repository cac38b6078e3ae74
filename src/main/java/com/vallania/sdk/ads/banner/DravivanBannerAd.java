package com.vallania.sdk.ads.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import android.view.ViewGroup;

import com.vallania.sdk.base.common.AdType;
import com.vallania.sdk.base.common.AppContextHolder;
import com.vallania.sdk.base.common.DravivanIds;
import com.vallania.sdk.base.common.VallaNiaAds;
import com.vallania.sdk.base.common.setting.AppSettingManager;
import com.vallania.sdk.base.common.setting.model.AdUnitSetting;
import com.vallania.sdk.base.common.util.AdControllerUtil;
import com.vallania.sdk.base.network.AdResponse;
import com.vallania.sdk.callbacks.BannerAdCallbacks;
import com.vallania.sdk.flow.ComponentListener;
import com.vallania.sdk.flow.components.IComponent;
import com.vallania.sdk.flow.components.banner.VisibilityTrackingView;
import com.vallania.sdk.flow.context.ComponentContext;
import com.vallania.sdk.flow.executor.SceneRunner;
import com.vallania.sdk.flow.model.ApiCallOptions;
import com.vallania.sdk.flow.model.ComponentError;
import com.vallania.sdk.mobileads.adflow.AdFlowModel;

import java.util.Map;
import java.util.UUID;

/**
 * A banner unit's ads: a load runs the ad flow config's "loadAd" scene for the unit, then its "show" scene for
 * the ad's type into a new content view (VisibilityTrackingView) of the ad's render size (320x50 dp unless the ad
 * names one), which the callbacks get as the loaded banner.
 * The banner's show, clicks, leaving the app, close and errors reach the callbacks as its components report them.
 * A shown banner of a unit with auto_refresh on loads its next ad the same way after the unit's refresh_interval
 * (not under its min_refresh_interval_ms), at most max_refresh_count times after the app's load, until it is
 * closed or destroyed.
 */
public final class DravivanBannerAd implements ComponentListener {
    public final String unitId;
    private volatile BannerAdCallbacks adCallbacks;
    private volatile ComponentContext loading;
    private volatile VisibilityTrackingView contentView;
    private final Handler refresh = new Handler(Looper.getMainLooper());
    private volatile Map loadExtra;
    private int refreshes;
    private volatile boolean destroyed;

    public DravivanBannerAd(String unitId) {
        this.unitId = unitId;
    }

    public void setAdCallbacks(BannerAdCallbacks callbacks) {
        adCallbacks = callbacks;
    }

    public void load(Map extra) {
        loadByBid(null, extra);
    }

    public void loadByBid(String bid, Map extra) {
        loadByBid(bid, extra, false);
    }

    /** [auto]: the banner's refresh. */
    private void loadByBid(String bid, Map extra, boolean auto) {
        BannerAdCallbacks callbacks = adCallbacks;
        ComponentError refused = TextUtils.isEmpty(unitId) ? ComponentError.create(ComponentError.LOAD_FAILED_EMPTY_UNIT_ID)
                : !VallaNiaAds.isSdkInitialized() ? ComponentError.create(ComponentError.LOAD_FAILED_SDK_NOT_INITIALIZED)
                : loading != null ? ComponentError.create(ComponentError.LOAD_FAILED_IS_LOADING) : null;
        if (refused != null) {
            if (callbacks != null) {
                callbacks.onAdError(new DravivanIds(false, unitId, null), refused);
            }
            return;
        }
        ComponentContext context = new ComponentContext();
        context.listener = this;
        context.put("default_ad_model", new AdFlowModel(AdType.BANNER.value, unitId));
        context.put("adSessionId", UUID.randomUUID().toString());
        context.put("loadStartTime", SystemClock.elapsedRealtime());
        context.put("is_auto_load", auto);
        refreshes = auto ? refreshes : 0;
        loadExtra = extra;
        if (bid != null) {
            context.put("bidToken", bid);
        }
        if (extra != null) {
            context.put("extraMap", extra);
            if (extra.get("can_close_ad") != null) {
                context.put("can_close_ad", extra.get("can_close_ad"));
            }
        }
        loading = context;
        if (callbacks != null) {
            callbacks.onAdStart(ids(context));
        }
        SceneRunner.run("loadAd", "banner", context, new SceneCallback(context, false));
    }

    public void destroy() {
        destroyed = true;
        refresh.removeCallbacksAndMessages(null);
        VisibilityTrackingView view = contentView;
        if (view != null) {
            view.destroy("dev");
        }
        contentView = null;
        adCallbacks = null;
    }

    @Override
    public void onKeyChanged(String key) {
    }

    @Override
    public void dispatchEvent(String event, Object data) {
        BannerAdCallbacks callbacks = adCallbacks;
        if ("component_error".equals(event) && callbacks != null) {
            callbacks.onShowError(new DravivanIds(false, unitId, null), (ComponentError) data);
        }
    }

    /** The unit's next refresh, if its settings ask for one. */
    private void scheduleRefresh() {
        AdUnitSetting setting = AppSettingManager.loadAdUnitSetting(unitId);
        if (destroyed || !setting.autoRefresh || refreshes >= setting.maxRefreshCount) {
            return;
        }
        refreshes++;
        refresh.postDelayed(() -> {
            if (!destroyed) {
                loadByBid(null, loadExtra, true);
            }
        }, Math.max(setting.refreshInterval, setting.minRefreshIntervalMs));
    }

    private DravivanIds ids(ComponentContext context) {
        Pair<AdResponse, String> ad = AdControllerUtil.selectAdWithSource(context);
        return new DravivanIds("cached".equals(ad.second), unitId, ad.first == null ? null : ad.first.getId());
    }

    /** The load scene, then the show scene into the banner's content view. */
    private final class SceneCallback implements IComponent.ComponentCallback {
        private final ComponentContext context;
        private final boolean showing;

        SceneCallback(ComponentContext context, boolean showing) {
            this.context = context;
            this.showing = showing;
        }

        @Override
        public void onComplete() {
            if (!showing) {
                AdResponse ad = AdControllerUtil.selectAdWithSource(context).first;
                context.put("show_ad", ad);
                Context app = AppContextHolder.getInstance().getContext();
                VisibilityTrackingView view = new VisibilityTrackingView(app);
                float density = app.getResources().getDisplayMetrics().density;
                view.setLayoutParams(new ViewGroup.LayoutParams((int) (density * (ad.getRenderWidth() > 0 ? ad.getRenderWidth() : 320)),
                        (int) (density * (ad.getRenderHeight() > 0 ? ad.getRenderHeight() : 50))));
                context.put("banner_content_view", view);
                contentView = view;
                SceneRunner.run("show", ad.getAdType(), context, new SceneCallback(context, true));
                return;
            }
            loading = null;
            BannerAdCallbacks callbacks = adCallbacks;
            if (callbacks != null) {
                callbacks.onAdComplete(ids(context), contentView);
            }
        }

        @Override
        public void onIntermediateState(ApiCallOptions options) {
            if ("show".equals(options.action)) {
                scheduleRefresh();
            } else if ("close".equals(options.action)) {
                refresh.removeCallbacksAndMessages(null);
            }
            BannerAdCallbacks callbacks = adCallbacks;
            if (callbacks == null || options.action == null) {
                return;
            }
            switch (options.action) {
                case "show":
                    callbacks.onAdShow(ids(context));
                    break;
                case "click":
                    callbacks.onAdClick(ids(context));
                    break;
                case "leave_app":
                    callbacks.onLeaveApp(ids(context));
                    break;
                case "close":
                    callbacks.onAdClose(ids(context));
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onError(ComponentError error) {
            loading = null;
            BannerAdCallbacks callbacks = adCallbacks;
            if (callbacks != null) {
                callbacks.onAdError(ids(context), error);
            }
        }
    }
}
