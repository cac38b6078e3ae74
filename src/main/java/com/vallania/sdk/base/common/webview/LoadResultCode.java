package com.vallania.sdk.base.common.webview;

/** How loading an ad's markup into a web view went (SdkUtil.loadWebView). */
public enum LoadResultCode {
    NORMAL("loaded"),
    DATA_IS_NULL("the ad's markup is null"),
    BASE64_ERROR("the ad's markup is not Base64"),
    TRY_CATCH("the ad's markup could not be loaded");

    public final String message;

    LoadResultCode(String message) {
        this.message = message;
    }
}
