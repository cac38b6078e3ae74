/*
 * Wraps a WebViewManager so web view callbacks can reach its listener and state.
 */
package com.vallania.sdk.base.common.mraid.v2;

public final class MraidHandlerImpl implements MraidHandler {
    public final WebViewManager manager;

    public MraidHandlerImpl(WebViewManager manager) {
        this.manager = manager;
    }
}
