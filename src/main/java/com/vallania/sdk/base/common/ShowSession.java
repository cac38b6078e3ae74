package com.vallania.sdk.base.common;

import com.vallania.sdk.flow.context.ComponentContext;

/** A show of an ad: the flow context it was loaded in. */
public final class ShowSession {
    public static final class State {
        public final ComponentContext context;

        State(ComponentContext context) {
            this.context = context;
        }
    }

    public final State state;

    public ShowSession(ComponentContext context) {
        state = new State(context);
    }
}
