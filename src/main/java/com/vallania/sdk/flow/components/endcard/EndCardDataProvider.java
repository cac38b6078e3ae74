package com.vallania.sdk.flow.components.endcard;

import com.vallania.sdk.flow.context.ComponentContext;

/** The show's data for an end card view: its scene context. */
public final class EndCardDataProvider {
    public final ComponentContext context;

    public EndCardDataProvider(ComponentContext context) {
        this.context = context;
    }
}
