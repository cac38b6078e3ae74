/*
 * Builds the native image ad view and drives its display and click tracking. The constructor
 * checks the context, inflates the image layout into the shared NativeImageContainer, finds its
 * image and disclaimer views, attaches click listeners and sets up the disclaimer. startLoading
 * then reports view timing, downloads the first image into the image view, signals "banner_show"
 * through the executor and starts impression tracking on the root view. On a click,
 * NativeImageClickListener and ClickHandleCallback call recordClickStart, whose timestamp later
 * becomes the start of the click duration.
 */
package com.vallania.sdk.flow.components.nativead;

import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;

import com.vallania.sdk.R;
import com.vallania.sdk.ads.banner.ThrowableFormatter;
import com.vallania.sdk.ads.nativead.MediaView;
import com.vallania.sdk.base.common.AppContextHolder;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.setting.SettingManagerHolder;
import com.vallania.sdk.base.network.AdResponse;
import com.vallania.sdk.base.network.bean.AdvertiserInfo;
import com.vallania.sdk.flow.api.ApiCallConfig;
import com.vallania.sdk.flow.api.ApiRegistry;
import com.vallania.sdk.flow.api.TrackingApiProvider;
import com.vallania.sdk.flow.callback.ContextImageCallback;
import com.vallania.sdk.flow.components.NativeContainerInitConfig;
import com.vallania.sdk.flow.components.helper.DisclaimerHelper;
import com.vallania.sdk.flow.context.ComponentContext;
import com.vallania.sdk.flow.executor.MainThreadCallback;
import com.vallania.sdk.flow.model.ApiCallOptions;
import com.vallania.sdk.track.TrackEvent;
import com.vallania.sdk.track.TrackManager;
import com.vallania.sdk.utils.ImpressionTrackingUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * @desc Presenter 负责展示和数据绑定
 */
public final class NativeImagePresenter {

    public final NativeImageContainer nativeContainer;
    public final ComponentContext flowContext;
    public final AdResponse adResponse;
    public final MainThreadCallback executor;
    public final JSONObject adConfig;

    /**
     * Wall-clock millis of the latest click, written by recordClickStart and read when
     * ClickHandleCallback builds its ClickResultCallback; it is 0 until the first click.
     */
    public long lastClickTime;

    public NativeImagePresenter(NativeImageContainer nativeContainer, ComponentContext flowContext, AdResponse adResponse, MainThreadCallback executor, JSONObject adConfig) throws Exception {
        this.nativeContainer = nativeContainer;
        this.flowContext = flowContext;
        this.adResponse = adResponse;
        this.executor = executor;
        this.adConfig = adConfig;

        // An ad with a disclaimer needs the app to have bound a MediaView; without one,
        // construction fails with MediaViewMissingException before anything is inflated.
        if (flowContext != null && adResponse != null) {
            MediaView mediaView = (MediaView) flowContext.get("native_media_view");
            AdvertiserInfo disclaimer = adResponse.getDisclaimer();
            if (mediaView == null && disclaimer != null) {
                throw new MediaViewMissingException();
            }
        }

        List<View> clickableViews = null;
        if (flowContext != null) {
            Object obj = flowContext.get("native_clickable_views");
            // Anything other than a List leaves clickableViews null, so only the image view gets a
            // click listener.
            if (obj instanceof List) {
                try {
                    //noinspection unchecked
                    clickableViews = (List<View>) obj;
                } catch (ClassCastException e) {
                    clickableViews = null;
                }
            }
        }
        NativeContainerInitConfig.Builder builder = new NativeContainerInitConfig.Builder();
        builder.clickableViews = clickableViews;
        final NativeContainerInitConfig config = new NativeContainerInitConfig(builder);

        // Inflation uses the application context from AppContextHolder; without one, construction
        // fails.
        Context context = AppContextHolder.getInstance().getContext();
        if (context == null) {
            throw new Exception("context is null");
        }
        View rootView = LayoutInflater.from(context)
                .inflate(R.layout.zm_native_image_layout, null, false);
        // This is set before the view lookups and setupClickListeners below, which all depend on
        // it.
        this.nativeContainer.rootView = rootView;
        if (nativeContainer.rootView == null) {
            throw new Exception("rootView is null");
        }
        this.nativeContainer.imageView = nativeContainer.rootView.findViewById(R.id.native_image_container);

        this.nativeContainer.disclaimerMenu = nativeContainer.rootView.findViewById(R.id.disclaimerMenu);
        this.nativeContainer.disclaimerView = nativeContainer.rootView.findViewById(R.id.disclaimerLayout);

        this.nativeContainer.clickableViews = config.clickableViews;
        try {
            // A failure here is logged and construction continues, so the ad can still show
            // without click handling.
            this.nativeContainer.setupClickListeners(new NativeImageClickListener(this));
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("    >> [NativeImagePresenter] setupClickListeners Failed: ", e));
        }
        // Runs last, after the disclaimer views have been stored in the container.
        new DisclaimerHelper().initDisclaimer(adResponse, this.nativeContainer.rootView, this.nativeContainer);
    }


    /**
     * Throws before any side effect when the response or its native response is missing.
     */
    public final void startLoading() throws Exception {
        VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [NativeImagePresenter] start loading");
        if (adResponse == null) {
            throw new Exception("adResponse is null");
        }
        if (adResponse.getNativeResponse() == null) {
            throw new Exception("nativeResponse is null");
        }
        try {
            long startTime = 0;
            if (flowContext != null) {
                // A missing or non-Long "loadStartTime" throws here and is caught below, so only
                // the view_visible event is skipped.
                startTime = (long) flowContext.get("loadStartTime");
            }
            double visibilityThreshold = SettingManagerHolder.settingManager.getNativeSetting().visibilityThreshold;
            // For example, a stored start of 5000 and an elapsedRealtime of 5800 give 800; with no
            // flowContext the start stays 0.
            long duration = SystemClock.elapsedRealtime() - startTime;
            final TrackEvent trackEvent = new TrackEvent(flowContext, "view_visible")
                    .addData("duration", duration)
                    .addExtra("visibility_threshold", visibilityThreshold);
            TrackManager.getInstance().trackEvent(trackEvent);
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("    >> [NativeImagePresenter] tracVisibleMetrics Failed: ", e));
        }
        // Only the first image URL is downloaded; an ad with no image URLs skips the download but
        // still reports banner_show.
        if (adResponse.getNativeResponse().getImageUrls() != null && adResponse.getNativeResponse().getImageUrls().length > 0) {
            String finalUrl = adResponse.getNativeResponse().getImageUrls()[0];
            Map<String, Object> map = new HashMap<>();
            map.put("file_url", finalUrl);
            ApiCallConfig apiCallConfig = new ApiCallConfig("@{Storage.downloadFile()}", true);
            apiCallConfig.params = map;

            if (flowContext != null && nativeContainer.imageView != null) {
                // The download also needs a context and an image view, and the callback is given
                // the image view as its target.
                ApiRegistry.instance.execute(apiCallConfig, flowContext, new ContextImageCallback(nativeContainer.imageView.getContext(), nativeContainer.imageView));
            }
        }
        VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [NativeImagePresenter] callback banner_show!");
        ApiCallOptions options = new ApiCallOptions();
        options.action = "banner_show";
        options.params.put("config", adConfig);
        // banner_show is sent before impression tracking starts on the root view and before the
        // trackAdLoad call.
        executor.onIntermediateState(options);
        ImpressionTrackingUtils.start(flowContext, nativeContainer.rootView);

        TrackingApiProvider.track(flowContext, "trackAdLoad");
    }

    public final void recordClickStart() {
        try {
            // Reading listener throws when flowContext is null; the exception is logged and
            // lastClickTime keeps its old value.
            if (flowContext.listener != null) {
                flowContext.listener.dispatchEvent("adClick", null);
            }
            // Set before the click_start event so the event and the later click duration share one
            // timestamp.
            lastClickTime = System.currentTimeMillis();
            final TrackEvent trackEvent = new TrackEvent(flowContext, "click_start").addData("click_start_time", lastClickTime);
            TrackManager.getInstance().trackEvent(trackEvent);
        } catch (final Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("    >> [NativeImagePresenter] Failed send ad click: ", e));
        }
    }
}
