/*
 * Builds analytics events for end-card, MRAID, exit-confirm, exception and DNT cases and hands
 * each one to the TrackManager returned by getInstance, which decides whether it is actually sent.
 * Every helper is static and builds a TrackEvent from an event name plus an optional AdResponse
 * and ComponentContext. Except for trackInvalidMraid, each helper attaches extra fields with
 * chained addData calls before calling trackEvent. Each body runs inside a try block whose catch
 * formats the Exception with ThrowableFormatter and logs it, so an Exception raised while tracking
 * is not propagated to the caller. The helpers share no state and can be called in any order.
 */
package com.vallania.sdk.track;

import android.os.SystemClock;

import com.vallania.sdk.ads.banner.ThrowableFormatter;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.network.AdResponse;
import com.vallania.sdk.base.network.bean.Companion;
import com.vallania.sdk.flow.context.ComponentContext;
import com.vallania.sdk.flow.model.ComponentError;

/**
 * Declared abstract and holds only static methods, so it is used without instances.
 */
public abstract class TrackHelper {
    /**
     * Sends invalid_mraid through the constructor that also takes the AdResponse, with no extra
     * data fields.
     */
    @SuppressWarnings("unused")
    public static void trackInvalidMraid(AdResponse response, ComponentContext componentContext) {
        try {
            TrackManager.getInstance().trackEvent(new TrackEvent(response, componentContext, "invalid_mraid"));
        } catch (Exception e) {
            VallaniaLog.log(
                    VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("    >> [TrackHelper]  trackInvalidMraid Failed: ", e)
            );
        }
    }

    public static void trackEndcardShowFailed(Companion companion, ComponentError error, ComponentContext componentContext) {
        try {
            // Reads the start time stored in the context under web_view_load_start_time; with a
            // null context it is 0, so duration becomes the whole elapsedRealtime value. The cast
            // unboxes the stored value, so a null value throws NullPointerException and a non-Long
            // value throws ClassCastException; the catch below logs either one, and no event is
            // sent.
            long startTime =
                    componentContext != null
                            ? (long) componentContext.get("web_view_load_start_time")
                            : 0L;
            // Defaults sent when companion is null: an empty web_load_type and an
            // endcard_webview_type of 0.
            String webLoadType = "";
            int endCardType = 0;

            if (companion != null) {
                endCardType = companion.getEndCardType();
                // Converts the companion's end-card MRAID value into the string reported as
                // web_load_type.
                webLoadType = AdResponse.getMraidType(companion.getEndCardMraid());
            }

            // duration is the milliseconds of SystemClock.elapsedRealtime since startTime. For
            // example, a start of 10000 and a current value of 12500 give 2500. error_msg is empty
            // when error is null.
            TrackManager.getInstance()
                    .trackEvent(
                            new TrackEvent(componentContext, "endcard_show_failed")
                                    .addData("web_load_type", webLoadType)
                                    .addData("endcard_webview_type", endCardType)
                                    .addData("error_msg", error != null ? error.getMessage() : "")
                                    .addData("duration", SystemClock.elapsedRealtime() - startTime));
        } catch (Exception e) {
            VallaniaLog.log(
                    VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("    >> [TrackHelper]  trackEndcardShowFailed Failed: ", e)
            );
        }
    }

    /**
     * Unlike trackEndcardShowFailed, the start time comes from the caller rather than from the
     * context, and errorMsg is put as given, with no empty-string substitute for null.
     */
    public static void trackEndcardLoadFailed(Companion companion, String errorMsg, long startTime, ComponentContext componentContext) {
        try {
            String webLoadType = "";
            int endCardType = 0;

            if (companion != null) {
                endCardType = companion.getEndCardType();
                webLoadType = AdResponse.getMraidType(companion.getEndCardMraid());
            }

            TrackManager.getInstance()
                    .trackEvent(
                            new TrackEvent(componentContext, "endcard_load_failed")
                                    .addData("web_load_type", webLoadType)
                                    .addData("endcard_webview_type", endCardType)
                                    .addData("error_msg", errorMsg)
                                    .addData("duration", SystemClock.elapsedRealtime() - startTime));
        } catch (Exception e) {
            VallaniaLog.log(
                    VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("    >> [TrackHelper]  trackEndcardLoadFailed Failed: ", e)
            );
        }
    }

    /**
     * Both durations are forwarded unchanged, with no unit conversion: videoDuration as
     * actual_video_duration and clockValue as watch_duration.
     */
    public static void trackExitConfirmShow(ComponentContext componentContext, long videoDuration, long clockValue) {
        try {
            TrackEvent trackEvent =
                    new TrackEvent(componentContext, "exit_confirm_show")
                            .addData("actual_video_duration", videoDuration)
                            .addData("watch_duration", clockValue);
            TrackManager.getInstance().trackEvent(trackEvent);
        } catch (Exception e) {
            VallaniaLog.log(
                    VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format(">> [TrackHelper] trackExitConfirmShow Failed: ", e));
        }
    }

    /**
     * Converts the integer support value with AdResponse.getMraidType and sends it as
     * web_load_type; apart from the event name this matches trackMraidPreSupport.
     */
    public static void trackMraidPostSupport(ComponentContext componentContext, AdResponse adResponse, int mraidPostSupport) {
        try {
            String webLoadType = AdResponse.getMraidType(mraidPostSupport);
            TrackManager.getInstance()
                    .trackEvent(
                            new TrackEvent(adResponse, componentContext, "mraid_post_support").addData("web_load_type", webLoadType));
        } catch (Exception e) {
            VallaniaLog.log(
                    VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("    >> [TrackHelper]  trackInvalidMraid Failed: ", e)
            );
        }
    }

    /**
     * Passes a null AdResponse explicitly and stores the caller's text under describe.
     */
    public static void trackExecuteException(ComponentContext componentContext, String describe) {
        try {
            TrackManager.getInstance()
                    .trackEvent(
                            new TrackEvent(null, componentContext, "component_execute_exception").addData("describe", describe));
        } catch (Exception e) {
            VallaniaLog.log(
                    VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("    >> [TrackHelper]  trackExecuteException Failed: ", e)
            );
        }
    }

    /**
     * Sends with both response and context null; the percent string is stored under describe.
     */
    public static void trackComponentContextNull(String percent) {
        try {
            TrackManager.getInstance()
                    .trackEvent(
                            new TrackEvent(null, null, "component_context_null").addData("describe", percent));
        } catch (Exception e) {
            VallaniaLog.log(
                    VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("    >> [TrackHelper]  trackComponentContextNull Failed: ", e)
            );
        }
    }

    /**
     * The flag is sent as the string true or false. dnt_status is listed in
     * TrackManager.metricEvents, so unlike the other events here it is not subject to
     * gradeTrackFilter or loggingEnabled, only to the isTrackDisabled setting.
     */
    public static void trackDntStatus(boolean isDnt) {
        try {
            TrackManager.getInstance()
                    .trackEvent(
                            new TrackEvent(null, null, "dnt_status").addData("describe", isDnt ? "true" : "false"));
        } catch (Exception e) {
            VallaniaLog.log(
                    VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("    >> [TrackHelper]  trackDntStatus Failed: ", e)
            );
        }
    }

    /**
     * Same as trackMraidPostSupport, but with the event name mraid_pre_support.
     */
    public static void trackMraidPreSupport(ComponentContext componentContext, AdResponse adResponse, int mraidPreSupport) {
        try {
            String webLoadType = AdResponse.getMraidType(mraidPreSupport);
            TrackManager.getInstance()
                    .trackEvent(
                            new TrackEvent(adResponse, componentContext, "mraid_pre_support").addData("web_load_type", webLoadType));
        } catch (Exception e) {
            VallaniaLog.log(
                    VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("    >> [TrackHelper]  trackInvalidMraid Failed: ", e)
            );
        }
    }
}
