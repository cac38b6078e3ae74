/*
 * Steps the controller's web view forward in its history on click; NavigationWebViewClient enables
 * controller.forwardButton only when canGoForward() is true.
 */
package com.vallania.sdk.base.common.mraid;

import android.view.View;

/**
 * GoForwardClickListener navigates the controller's web view forward when clicked.
 *
 */
public final class GoForwardClickListener implements View.OnClickListener {
    public final MraidController controller;

    public GoForwardClickListener(MraidController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View view) {
        controller.webView.goForward();
    }
}
