/*
 * Records banner lifecycle analytics through the shared TrackManager. It sends a banner_destroy
 * event tagged with where the destroy came from, and a banner_container_create event stamped with
 * the creation time. Failures are logged and never thrown.
 */
package com.vallania.sdk.flow.components.helper;

import com.vallania.sdk.ads.banner.ThrowableFormatter;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.network.AdResponse;
import com.vallania.sdk.flow.context.ComponentContext;
import com.vallania.sdk.track.TrackEvent;
import com.vallania.sdk.track.TrackManager;

public abstract class BannerTrackerHelper {

    public static void trackBannerDestroy(ComponentContext context, String destroyFrom) {
        try {
            String fromVal = destroyFrom;
            // A show_error source is replaced based on the context's show_ad entry: null gives
            // sdk_no_session and non-null gives sdk_get_session. Any other source, including null,
            // is recorded as given.
            if ("show_error".equals(fromVal)) {
                if ((AdResponse) context.get("show_ad") == null) {
                    fromVal = "sdk_no_session";
                } else {
                    fromVal = "sdk_get_session";
                }
            }
            TrackEvent destroyEvent = new TrackEvent(context, "banner_destroy");
            destroyEvent.addData("destroy_from", fromVal);
            TrackManager.getInstance().trackEvent(destroyEvent);
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("    >> [BannerTrackerHelper] trackDestroy Failed: ", e));
        }
    }

    public static void trackBannerCreate(AdResponse adResponse, ComponentContext context) {
        // A null context or response skips tracking entirely.
        if (context != null && adResponse != null) {
            try {
                TrackEvent event = new TrackEvent(adResponse, context, "banner_container_create");
                // The creation time is epoch milliseconds from System.currentTimeMillis.
                event.addData("create_time", System.currentTimeMillis());
                TrackManager.getInstance().trackEvent(event);
            } catch (Exception e) {
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("    >> [BannerTrackerHelper] trackDestroy Failed: ", e));
            }
        }
    }
}
