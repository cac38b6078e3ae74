package com.vallania.sdk.base.common;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import com.vallania.sdk.ads.rewardads.DravivanRewardInfo;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.setting.AppSettingManager;
import com.vallania.sdk.base.common.setting.model.AdUnitSetting;
import com.vallania.sdk.base.common.util.AdControllerUtil;
import com.vallania.sdk.base.network.AdResponse;
import com.vallania.sdk.callbacks.RewardedVideoAdCallbacks;
import com.vallania.sdk.flow.ComponentListener;
import com.vallania.sdk.flow.api.ApiCallConfig;
import com.vallania.sdk.flow.api.ApiRegistry;
import com.vallania.sdk.flow.api.ApiResultCallback;
import com.vallania.sdk.flow.components.AdActivity;
import com.vallania.sdk.flow.components.AdActivityLifecycleReceiver;
import com.vallania.sdk.flow.components.AdActivityRegistry;
import com.vallania.sdk.flow.components.IComponent;
import com.vallania.sdk.flow.context.ComponentContext;
import com.vallania.sdk.flow.executor.SceneRunner;
import com.vallania.sdk.flow.model.ApiCallOptions;
import com.vallania.sdk.flow.model.ComponentError;
import com.vallania.sdk.mobileads.adflow.AdFlowModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A rewarded video unit's ads: loadAd runs the ad flow config's "loadAd" scene for the unit (cache, request,
 * assets); showAd shows the loaded ad in AdActivity through the "show" scene for its ad type, and reports the
 * reward when that scene is through (not after a skip its unit's video_skip_result 0 leaves unrewarded) and the
 * close when the activity is gone. adListener hears each step.
 */
public final class RewardVideoAdController implements ComponentListener {
    private static final AtomicLong broadcastIds = new AtomicLong(System.currentTimeMillis());

    public final String unitId;
    public volatile RewardedVideoAdCallbacks adListener;
    private volatile ComponentContext loading;
    private volatile ComponentContext loaded;

    public RewardVideoAdController(String unitId) {
        this.unitId = unitId;
    }

    public boolean isLoaded() {
        ComponentContext context = loaded;
        return context != null && AdControllerUtil.isSessionReady(new ShowSession(context));
    }

    public void loadAd(Map localExtra) {
        loadAd(null, localExtra);
    }

    public void loadAd(String bid, Map localExtra) {
        ComponentError refused = TextUtils.isEmpty(unitId) ? ComponentError.create(ComponentError.LOAD_FAILED_EMPTY_UNIT_ID)
                : !VallaNiaAds.isSdkInitialized() ? ComponentError.create(ComponentError.LOAD_FAILED_SDK_NOT_INITIALIZED)
                : loading != null ? ComponentError.create(ComponentError.LOAD_FAILED_IS_LOADING) : null;
        if (refused != null) {
            RewardedVideoAdCallbacks listener = adListener;
            if (listener != null) {
                listener.onAdError(ids(null), refused);
            }
            return;
        }
        ComponentContext context = new ComponentContext();
        context.listener = this;
        context.put("default_ad_model", new AdFlowModel(AdType.REWARDED_VIDEO.value, unitId));
        context.put("adSessionId", UUID.randomUUID().toString());
        context.put("loadStartTime", SystemClock.elapsedRealtime());
        context.put("is_auto_load", false);
        if (bid != null) {
            context.put("bidToken", bid);
        }
        if (localExtra != null) {
            context.put("extraMap", localExtra);
        }
        loading = context;
        SceneRunner.run("loadAd", "reward", context, new IComponent.ComponentCallback() {
            @Override
            public void onComplete() {
                loading = null;
                loaded = context;
                RewardedVideoAdCallbacks listener = adListener;
                if (listener != null) {
                    listener.onAdComplete(ids(context));
                }
            }

            @Override
            public void onIntermediateState(ApiCallOptions options) {
            }

            @Override
            public void onError(ComponentError error) {
                loading = null;
                RewardedVideoAdCallbacks listener = adListener;
                if (listener != null) {
                    listener.onAdError(ids(context), error);
                }
            }
        });
    }

    public void showAd() {
        ComponentContext context = loaded;
        if (!isLoaded()) {
            RewardedVideoAdCallbacks listener = adListener;
            if (listener != null) {
                listener.onShowError(ids(context), ComponentError.create(ComponentError.SHOW_FAILED_AD_NOT_READY));
            }
            return;
        }
        loaded = null;
        Context app = AppContextHolder.getInstance().getContext();
        long broadcastId = broadcastIds.incrementAndGet();
        AdResponse ad = (AdResponse) context.get("current_ad");
        context.put("show_ad", ad);
        context.put("broadcast_id", broadcastId);
        ShowListener show = new ShowListener(context, broadcastId);
        show.receiver.registerReceiver(show.receiver, app);
        app.startActivity(new Intent(app, AdActivity.class).putExtra("broadcastIdentifier", broadcastId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public void onKeyChanged(String key) {
    }

    /** The ads this unit holds, which a load takes from the cache no more. */
    @Override
    public void dispatchEvent(String event, Object data) {
        if ("custom_obtain_current_ad_sessions".equals(event) && data instanceof ApiResultCallback) {
            List<String> ids = new ArrayList<>();
            ComponentContext context = loaded;
            if (context != null && context.get("response_id") != null) {
                ids.add((String) context.get("response_id"));
            }
            ((ApiResultCallback) data).onResult(ids);
        }
    }

    private DravivanIds ids(ComponentContext context) {
        if (context == null) {
            return new DravivanIds(false, unitId, null);
        }
        Pair<AdResponse, String> ad = AdControllerUtil.selectAdWithSource(context);
        return new DravivanIds("cached".equals(ad.second), unitId, ad.first == null ? null : ad.first.getId());
    }

    /** The show in AdActivity: the "show" scene runs once the activity is there. */
    private final class ShowListener implements AdActivityLifecycleReceiver.Listener, IComponent.ComponentCallback {
        private final ComponentContext context;
        private final long broadcastId;
        final AdActivityLifecycleReceiver receiver;
        private boolean skipped;

        ShowListener(ComponentContext context, long broadcastId) {
            this.context = context;
            this.broadcastId = broadcastId;
            receiver = new AdActivityLifecycleReceiver(broadcastId, this);
        }

        @Override
        public void onCreated() {
            AdActivity activity = AdActivityRegistry.instances.get(broadcastId);
            context.put("activity", activity);
            RewardedVideoAdCallbacks listener = adListener;
            if (listener != null) {
                listener.onAdShow(ids(context));
            }
            SceneRunner.run("show", ((AdResponse) context.get("show_ad")).getAdType(), context, this);
        }

        @Override
        public void onComplete() {
            AdUnitSetting setting = AppSettingManager.loadAdUnitSetting(unitId);
            RewardedVideoAdCallbacks listener = adListener;
            if (listener != null && (!skipped || setting.videoSkipResult == 1)) {
                listener.onAdReward(ids(context), new DravivanRewardInfo(setting.rewardId, setting.rewardName, setting.rewardAmount));
            }
        }

        @Override
        public void onIntermediateState(ApiCallOptions options) {
            RewardedVideoAdCallbacks listener = adListener;
            if (listener == null || options == null || options.action == null) {
                return;
            }
            switch (options.action) {
                case "click":
                    listener.onAdClick(ids(context));
                    break;
                case "video_complete":
                    listener.onVideoComplete(ids(context));
                    break;
                case "endcard_show":
                    listener.onEndCardShow(ids(context));
                    break;
                case "skip":
                    skipped = true;
                    listener.onAdSkip(ids(context));
                    break;
                default:
                    VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [RewardVideoAdController] ", options.action);
            }
        }

        @Override
        public void onError(ComponentError error) {
            RewardedVideoAdCallbacks listener = adListener;
            if (listener != null) {
                listener.onShowError(ids(context), error);
            }
            ApiRegistry.instance.execute(new ApiCallConfig("@{ActivityLifecycle.finish()}", false), context, null);
        }

        @Override
        public void onDestroyed() {
            receiver.unregisterReceiver(receiver);
            RewardedVideoAdCallbacks listener = adListener;
            if (listener != null) {
                listener.onAdClose(ids(context));
            }
        }

        @Override
        public void onStarted() {
        }

        @Override
        public void onResumed() {
        }

        @Override
        public void onPaused() {
        }

        @Override
        public void onStopped() {
        }

        @Override
        public void onConfigurationChanged(Configuration configuration) {
        }
    }
}
