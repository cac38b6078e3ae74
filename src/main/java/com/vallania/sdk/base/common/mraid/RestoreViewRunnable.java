/*
 * Moves an ad's web view out of its placeholder and back into the host's view, then updates the
 * given state. The web view is detached first because Android refuses to add a view that still has
 * a parent.
 */
package com.vallania.sdk.base.common.mraid;

import android.view.ViewGroup;

public final class RestoreViewRunnable implements Runnable {
    public final ActionDispatcher host;
    public final ViewState task;

    public RestoreViewRunnable(ActionDispatcher host, ViewState task) {
        this.host = host;
        this.task = task;
    }

    @Override
    public final void run() {
        // No placeholder means there is nothing to restore, for example on a second run.
        if (host.view.placeholder == null) {
            return;
        }

        // Remove the webview from the PlaceHolder
        ViewGroup parent = (ViewGroup)host.view.webView.getParent();
        if (parent != null) {
            parent.removeView(host.view.webView);
        }

        // Remove the PlaceHolder from the view hierarchy
        parent = (ViewGroup)host.view.placeholder.getParent();
        if (parent != null) {
            parent.removeView(host.view.placeholder);
        }
        // Cleared so that any later run returns early.
        host.view.placeholder = null;
        host.view.placeholderContent = null;

        // Put the WebView back into the view hierarchy
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        host.view.addView(host.view.webView, params);
        host.view.updateState(task, 2, true);
    }
}
