package com.vallania.sdk.base.common;

import com.vallania.sdk.base.network.AdResponse;
import com.vallania.sdk.flow.context.ComponentContext;

/** The creative of the ad a flow shows (its crid), for tracking. */
public final class CreativeUtils {
    private CreativeUtils() {
    }

    public static String getCreative(ComponentContext context) {
        Object ad = context == null ? null : context.get("show_ad");
        return ad instanceof AdResponse ? ((AdResponse) ad).getCrid() : "";
    }
}
