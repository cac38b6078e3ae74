package com.vallania.sdk.base.common.mraid.v2;

import com.vallania.sdk.base.common.mraid.v2.event.ComponentErrorEvent;
import com.vallania.sdk.flow.model.ComponentError;

/** The ad's page did not load in time. */
public final class TimeoutTask implements Runnable {
    public final WebViewManager manager;

    public TimeoutTask(WebViewManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.listener.dispatch(new ComponentErrorEvent(new ComponentError(ComponentError.CODE_LOAD_WEBVIEW_TIMEOUT)));
    }
}
