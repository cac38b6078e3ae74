package com.vallania.sdk.base.common.mraid.v2.event;

import com.vallania.sdk.flow.model.ComponentError;

/** An error of the ad's loading or showing. */
public final class ComponentErrorEvent {
    public final ComponentError error;

    public ComponentErrorEvent(ComponentError error) {
        this.error = error;
    }
}
