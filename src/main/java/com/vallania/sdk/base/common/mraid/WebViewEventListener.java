package com.vallania.sdk.base.common.mraid;

/** What an MRAID v1 web view reports its page's events to (LegacyWebViewEventListener, of its ad). */
public interface WebViewEventListener {
}
