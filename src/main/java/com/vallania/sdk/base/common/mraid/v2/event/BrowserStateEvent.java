package com.vallania.sdk.base.common.mraid.v2.event;

/** The in-app browser was shown (1) or closed (0). */
public final class BrowserStateEvent {
    public final int state;

    public BrowserStateEvent(int state) {
        this.state = state;
    }
}
