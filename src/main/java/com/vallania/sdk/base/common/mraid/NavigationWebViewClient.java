/*
 * Drives the MraidController's web view. After each page finishes it syncs the back and forward
 * buttons with the history. If the renderer dies, it removes the view and dismisses the
 * controller.
 */
package com.vallania.sdk.base.common.mraid;

import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class NavigationWebViewClient extends WebViewClient {
    public final MraidController controller;

    public NavigationWebViewClient(MraidController controller) {
        this.controller = controller;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        // Recomputed on every finished page, so the buttons match canGoBack and canGoForward for
        // the latest history.
        controller.backButton.setEnabled(view.canGoBack());
        controller.forwardButton.setEnabled(view.canGoForward());
    }

    @Override
    public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail)
    {
        if (view != null && view.getParent() != null && view.getParent() instanceof ViewGroup)
        {
            ((ViewGroup) view.getParent()).removeView(view);
            view.destroy();
        }
        // Dismisses only a showing controller; returning true keeps the app process alive after
        // the renderer loss.
        if (this.controller.isShowing()) {
            this.controller.dismiss();
        }

        return true;
    }

}
