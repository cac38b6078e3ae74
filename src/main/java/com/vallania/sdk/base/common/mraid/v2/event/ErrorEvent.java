package com.vallania.sdk.base.common.mraid.v2.event;

import android.webkit.RenderProcessGoneDetail;

import com.vallania.sdk.flow.model.ComponentError;

/**
 * An error of the ad: one of the SDK's own, or its web view's: [type] 1 a load error, 2 an HTTP error, 3 an
 * SSL error, 5 its render process gone ([detail]); [code] and [description] as the web view gave them.
 */
public final class ErrorEvent {
    public final ComponentError error;
    public final int type;
    public final RenderProcessGoneDetail detail;
    public final int code;
    public final String description;
    public final boolean mainFrame;
    public final String url;

    public ErrorEvent(ComponentError error) {
        this(0, null, error.getErrorCode(), error.getMessage(), true, null, error);
    }

    public ErrorEvent(int type, RenderProcessGoneDetail detail, int code, String description, boolean mainFrame, String url) {
        this(type, detail, code, description, mainFrame, url, null);
    }

    private ErrorEvent(int type, RenderProcessGoneDetail detail, int code, String description, boolean mainFrame, String url,
                       ComponentError error) {
        this.type = type;
        this.detail = detail;
        this.code = code;
        this.description = description;
        this.mainFrame = mainFrame;
        this.url = url;
        this.error = error;
    }
}
