/*
 * Reports the intermediate results of a native-image click as track events. A ClickResult becomes
 * one "click" event carrying the ad's URLs and the time since the click started, and a non-final
 * TrackingResult becomes a "track_click" event. The component context and ad response are held
 * weakly, so a pending click does not keep them alive. If they have been collected, the event is
 * still sent, with empty URL fields and a null context.
 */
package com.vallania.sdk.flow.components.nativead;

import com.vallania.sdk.ads.banner.ThrowableFormatter;
import com.vallania.sdk.base.common.CreativeUtils;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.model.api.ClickResult;
import com.vallania.sdk.base.common.model.api.TrackingResult;
import com.vallania.sdk.base.network.AdResponse;
import com.vallania.sdk.flow.context.ComponentContext;
import com.vallania.sdk.flow.model.IntermediateResultCallback;
import com.vallania.sdk.track.TrackEvent;
import com.vallania.sdk.track.TrackManager;

import java.lang.ref.WeakReference;

/**
 * @desc 点击结果回调
 */
public final class ClickResultCallback implements IntermediateResultCallback {

    public final WeakReference<ComponentContext> contextRef;
    public final WeakReference<AdResponse> responseRef;
    /**
     * Wall-clock millis from System.currentTimeMillis at click start; it is subtracted from the
     * current time to give the "duration" field.
     */
    public final long startTime;

    public ClickResultCallback(ComponentContext context, AdResponse adResponse, long startTime) {
        this.contextRef = new WeakReference<>(context);
        this.responseRef = new WeakReference<>(adResponse);
        this.startTime = startTime;
    }

    public final void trackClick(ClickResult clickResult) {
        // A null result sends no event.
        if (clickResult == null) return;
        // Any Throwable thrown while building or sending the event is swallowed, so tracking
        // cannot break the click flow.
        try {
            AdResponse adResponse = responseRef.get();
            ComponentContext context = contextRef.get();
            String clickThroughUrl = clickResult.clickThroughUrl;
            // These empty defaults go into the event when the response has already been collected.
            String finalUrl = "";
            String defaultUrl = "";
            String bundle = "";
            String landingPageUrl = "";
            String deeplinkUrl = "";
            String deeplinkFallbackUrl = "";
            if (adResponse != null) {
                finalUrl = adResponse.getFinalUrl();
                defaultUrl = adResponse.getDefaultUrl();
                bundle = adResponse.getBundle();
                landingPageUrl = adResponse.getLandingPageUrl();
                deeplinkUrl = adResponse.getDeeplink();
                deeplinkFallbackUrl = adResponse.getFallbackUrl();
            }
            // Fields that are not taken from the ad response come from the ClickResult itself. For
            // example, a click started at 1000 and reported at 1450 gives a duration of 450.
            TrackEvent trackEvent = new TrackEvent(context, "click")
                    .addData("click_url", clickResult.clickUrl)
                    .addData("error_msg", clickResult.errorMsg)
                    .addExtra("is_success", clickResult.success)
                    .addExtra("click_through_url", clickThroughUrl)
                    .addExtra("final_url", finalUrl)
                    .addExtra("default_url", defaultUrl)
                    .addExtra("bundle_id", bundle)
                    .addExtra("deeplink_url", deeplinkUrl)
                    .addExtra("deeplink_fallback_url", deeplinkFallbackUrl)
                    .addExtra("landing_page_url", landingPageUrl)
                    .addExtra("click_position", "click_native_image")
                    .addExtra("click_action_name", clickResult.actionName)
                    .addExtra("click_url_has_replace", clickResult.hasReplace)
                    .addExtra("click_url_redirect_status", clickResult.redirectStatus)
                    .addExtra("click_url_redirect_in_webview", clickResult.redirectInWebView)
                    .addData("duration", System.currentTimeMillis() - startTime)
                    .addExtra("cre", CreativeUtils.getCreative(context));
            TrackManager.getInstance().trackEvent(trackEvent);
        } catch (Throwable e) {
        }
    }

    @Override
    public void onResult(String apiKey, Object result) {
        // Every call is logged, including null results and unknown types, before any filtering.
        VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [ClickIntermediateResultCallback] onResult, apiKey = " + apiKey + "   result = " + result);
        if (result == null) return;
        try {
            ComponentContext context = contextRef.get();
            // A ClickResult ends handling here; other types fall through to the TrackingResult
            // check, and anything else is ignored.
            if (result instanceof ClickResult) {
                trackClick((ClickResult) result);
                return;
            }
            if (result instanceof TrackingResult) {
                TrackingResult trackResult = (TrackingResult) result;
                boolean isSuccess = trackResult.success;
                String trackUrl = trackResult.trackUrl;
                boolean isFinal = trackResult.isFinal;
                String errorMsg = trackResult.errorMsg;
                int retryCount = trackResult.retryCount;
                // Final tracking results are skipped, so only intermediate attempts, with their
                // retry count, produce a "track_click" event.
                if (isFinal) return;
                TrackEvent trackEvent = new TrackEvent(context, "track_click")
                        .addData("tracking_status", isSuccess)
                        .addData("error_msg", errorMsg)
                        .addData("retry_count", retryCount)
                        .addData("track_url", trackUrl);
                TrackManager.getInstance().trackEvent(trackEvent);
            }
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("    >> [NativeImagePresenter] trackingClickFinal Failed: ", e));
        }
    }
}
