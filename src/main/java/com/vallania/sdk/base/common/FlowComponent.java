package com.vallania.sdk.base.common;

import com.vallania.sdk.flow.context.ComponentContext;

/** A part of an ad's flow, with the flow's context. */
public class FlowComponent {
    public final ComponentContext context;

    public FlowComponent(ComponentContext context) {
        this.context = context;
    }
}
