package com.vallania.sdk.base.common.mraid.v2.event;

import com.vallania.sdk.base.common.mraid.v2.MraidBridge;

/** The ad's web view was put on screen. */
public final class ViewAttachedEvent {
    public final MraidBridge bridge;

    public ViewAttachedEvent(MraidBridge bridge) {
        this.bridge = bridge;
    }
}
