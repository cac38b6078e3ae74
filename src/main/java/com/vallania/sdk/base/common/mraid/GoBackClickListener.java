package com.vallania.sdk.base.common.mraid;

import android.view.View;

/**
 * GoBackClickListener navigates the controller's web view back when clicked.
 *
 */
public final class GoBackClickListener implements View.OnClickListener {
    public final MraidController controller;

    public GoBackClickListener(MraidController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View view) {
        // NavigationWebViewClient enables this button only while the web view can go back.
        controller.webView.goBack();
    }
}
