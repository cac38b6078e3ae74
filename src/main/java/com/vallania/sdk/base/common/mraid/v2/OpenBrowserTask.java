/*
 * Runnable that opens url in one of two places. It either dispatches an OpenUrlEvent to the host
 * or shows the URL in an in-app MraidController dialog owned by the DialogController. The dialog
 * path is taken only when external is false and the placement config allows an internal browser.
 */
package com.vallania.sdk.base.common.mraid.v2;

import android.app.Activity;

import com.vallania.sdk.base.common.mraid.MraidController;
import com.vallania.sdk.base.common.mraid.v2.event.BrowserStateEvent;
import com.vallania.sdk.base.common.mraid.v2.event.ComponentErrorEvent;
import com.vallania.sdk.base.common.mraid.v2.event.OpenUrlEvent;
import com.vallania.sdk.flow.model.ComponentError;

public final class OpenBrowserTask implements Runnable {
    public final MraidBridgeHandler controller;
    public final boolean external;
    public final String url;

    public OpenBrowserTask(MraidBridgeHandler controller, boolean external, String url) {
        this.controller = controller;
        this.external = external;
        this.url = url;
    }

    @Override
    public void run() {
        if (external || !controller.placementConfig.allowInternalBrowser) {
            controller.host.dispatch(new OpenUrlEvent(url));
        } else {
            DialogController expand = controller.dialogController;
            String url = this.url;
            Activity activity = expand.host.getActivity();
            // Without a current activity the dialog cannot be built, so a ComponentError with code
            // 40003 is reported and nothing is shown.
            if (activity == null) {
                ComponentError error = new ComponentError(40003, "openInternalBrowser current activity is null");
                expand.host.dispatch(new ComponentErrorEvent(error));
            } else {
                // The dialog is created once and then reused. Later calls stop the current load,
                // clear its history and load the new url in the same web view.
                if (expand.dialog == null) {
                    expand.dialog = new MraidController(activity, url, new DialogListenerImpl(expand));
                } else {
                    expand.dialog.webView.stopLoading();
                    expand.dialog.webView.clearHistory();
                    expand.dialog.webView.loadUrl(url);
                }
                // show is skipped if the dialog is already visible. BrowserStateEvent(1) is sent
                // after every successful internal open.
                if (!expand.dialog.isShowing()) {
                    expand.dialog.show();
                }
                expand.host.dispatch(new BrowserStateEvent(1));
            }
        }
    }
}
