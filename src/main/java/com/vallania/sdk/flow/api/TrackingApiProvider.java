package com.vallania.sdk.flow.api;

import com.vallania.sdk.flow.context.ComponentContext;
import com.vallania.sdk.track.TrackEvent;
import com.vallania.sdk.track.TrackManager;

/** Tracks a flow's step as an event of its ad (TrackManager). */
public final class TrackingApiProvider {
    private TrackingApiProvider() {
    }

    public static void track(ComponentContext context, String event) {
        TrackManager.getInstance().trackEvent(new TrackEvent(context, event));
    }
}
