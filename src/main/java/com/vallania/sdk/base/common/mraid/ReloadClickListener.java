/*
 * Reloads the page shown in the controller's web view on each click; the web view is read from the
 * controller at click time, not stored here.
 */
package com.vallania.sdk.base.common.mraid;

import android.view.View;

/**
 * ReloadClickListener reloads the controller's web view when clicked.
 *
 */
public final class ReloadClickListener implements View.OnClickListener {
    public final MraidController controller;

    public ReloadClickListener(MraidController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View view) {
        controller.webView.reload();
    }
}
