package com.vallania.sdk.base.common.util;

import com.vallania.sdk.flow.context.ComponentContext;
import com.vallania.sdk.flow.model.ComponentError;

/** Reports an error of a component that has already finished its scene to the ad's controller. */
public final class ComponentErrorReporter {
    private ComponentErrorReporter() {
    }

    public static void report(ComponentContext context, ComponentError error) {
        if (context.listener != null) {
            context.listener.dispatchEvent("component_error", error);
        }
    }
}
