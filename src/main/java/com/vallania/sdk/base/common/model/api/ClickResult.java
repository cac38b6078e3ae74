package com.vallania.sdk.base.common.model.api;

/**
 * How a click went (ClickHandlerApiProvider's answer): opened (the action that opened it, the click URL and where it
 * led, the redirects followed and whether in a web view) or not (the URL and what went wrong). passThrough: an
 * earlier step's answer that the click handling hands on as it is.
 */
public final class ClickResult {
    public final boolean success;
    public final String actionName;
    public final String clickUrl;
    public final String clickThroughUrl;
    public final int redirectStatus;
    public final String errorMsg;
    public boolean redirectInWebView;
    public boolean hasReplace;
    public boolean passThrough;
    public Object extra;

    public ClickResult(String clickUrl, String errorMsg) {
        this(false, "", clickUrl, "", 0, errorMsg);
    }

    public ClickResult(String actionName, String clickUrl, String clickThroughUrl, int redirectStatus) {
        this(true, actionName, clickUrl, clickThroughUrl, redirectStatus, "");
    }

    private ClickResult(boolean success, String actionName, String clickUrl, String clickThroughUrl, int redirectStatus, String errorMsg) {
        this.success = success;
        this.actionName = actionName;
        this.clickUrl = clickUrl;
        this.clickThroughUrl = clickThroughUrl;
        this.redirectStatus = redirectStatus;
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        return success ? actionName + " " + clickUrl + " -> " + clickThroughUrl : "failed " + clickUrl + ": " + errorMsg;
    }
}
