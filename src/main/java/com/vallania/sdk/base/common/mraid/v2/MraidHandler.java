package com.vallania.sdk.base.common.mraid.v2;

/** What an MRAID v2 web view reports its events to (MraidHandlerImpl, of its WebViewManager). */
public interface MraidHandler {
}
