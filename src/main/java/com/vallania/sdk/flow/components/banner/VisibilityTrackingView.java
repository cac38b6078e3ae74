package com.vallania.sdk.flow.components.banner;

import android.content.Context;
import android.widget.FrameLayout;

import com.vallania.sdk.flow.components.BannerBaseComponent;

/** A banner's content view, tagged with the component showing in it, which goes with it. */
public final class VisibilityTrackingView extends FrameLayout {
    private Object dravivanTag;

    public VisibilityTrackingView(Context context) {
        super(context);
    }

    public void setDravivanTag(Object tag) {
        dravivanTag = tag;
    }

    public Object getDravivanTag() {
        return dravivanTag;
    }

    public void destroy(String reason) {
        if (dravivanTag instanceof BannerBaseComponent) {
            ((BannerBaseComponent) dravivanTag).destroy(reason);
        }
        dravivanTag = null;
        removeAllViews();
    }
}
