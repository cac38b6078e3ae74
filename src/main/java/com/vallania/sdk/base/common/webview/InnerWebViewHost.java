package com.vallania.sdk.base.common.webview;

import com.vallania.sdk.flow.components.video.template.OnCloseListener;

/** A template's embedded browser: opened on a URL over the ad, closed again (its listener told). */
public interface InnerWebViewHost {
    InnerWebViewHost getInnerWebViewHost();

    boolean isAvailable();

    boolean isExpanded();

    void open(String url);

    void close();

    void setOnCloseListener(OnCloseListener listener);
}
