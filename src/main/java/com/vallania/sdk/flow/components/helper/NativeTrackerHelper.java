/*
 * Sends a native_destroy analytics event with a destroy_from value through the shared
 * TrackManager, logging failures instead of throwing them.
 */
package com.vallania.sdk.flow.components.helper;

import com.vallania.sdk.ads.banner.ThrowableFormatter;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.network.AdResponse;
import com.vallania.sdk.flow.context.ComponentContext;
import com.vallania.sdk.track.TrackEvent;
import com.vallania.sdk.track.TrackManager;

public abstract class NativeTrackerHelper {

    public static void trackNativeDestroy(ComponentContext context, String destroyFrom){
        try {
            String fromVal = destroyFrom;
            // For show_error, the source becomes sdk_get_session when the context exists and holds
            // a show_ad response, and sdk_no_session otherwise. A null context therefore counts as
            // no session. Other sources pass through unchanged.
            if ("show_error".equals(fromVal)) {
                if (context != null && (AdResponse) context.get("show_ad") != null) {
                    fromVal = "sdk_get_session";
                } else {
                    fromVal = "sdk_no_session";
                }
            }
            TrackEvent event = new TrackEvent(context, "native_destroy");
            event.addData("destroy_from", fromVal);
            TrackManager.getInstance().trackEvent(event);
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("    >> [NativeTrackerHelper] trackNativeDestroy Failed: ", e));
        }
    }
}
