/*
 * On click, passes the controller and the URL its web view shows at that moment to the callback's
 * onUrlSelected.
 */
package com.vallania.sdk.base.common.mraid;

import android.view.View;

/**
 * UrlClickListener passes the controller's current url to the callback when clicked.
 *
 */
public final class UrlClickListener implements View.OnClickListener {
    public final MraidController controller;
    public final MraidCallback2 callback;

    public UrlClickListener(MraidController controller,
                     MraidCallback2 callback) {
        this.controller = controller;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        // WebView.getUrl() can be null before any page has loaded, and that null is passed on.
        this.callback.onUrlSelected(controller, controller.webView.getUrl());
    }
}
