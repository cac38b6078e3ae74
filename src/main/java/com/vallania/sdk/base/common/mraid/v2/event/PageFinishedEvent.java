package com.vallania.sdk.base.common.mraid.v2.event;

/** A page of the ad finished loading: the ad's own, or ([overlay]) a two-part expand's. */
public final class PageFinishedEvent {
    public final String url;
    public final boolean overlay;

    public PageFinishedEvent(String url, boolean overlay) {
        this.url = url;
        this.overlay = overlay;
    }
}
