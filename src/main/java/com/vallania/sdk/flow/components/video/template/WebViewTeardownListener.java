package com.vallania.sdk.flow.components.video.template;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.vallania.sdk.base.common.webview.InnerWebView;

/**
 * Runs when the collapse animation of the embedded web view ends.
 *
 * Order of operations:
 *  1. {@link InnerWebView#stopLoading()} + {@link InnerWebView#loadUrl(String)} about:blank
 *  2. Toolbar {@link ProgressBar#setProgress(int)} 0 + {@code setVisibility(8)}
 *  3. {@code setErrorVisible(false)}
 *  4. CTA card re-shown ({@code View.VISIBLE = 0}) when the app icon URL is non-empty
 *  5. {@code OnCloseListener.onClosed()} invoked
 */
public final class WebViewTeardownListener extends AnimatorListenerAdapter {

    /**
     * A strong reference; the animator holds this listener until cancelAnimation removes it.
     */
    public final Template1210Layer layer;

    public WebViewTeardownListener(Template1210Layer layer) {
        super();
        this.layer = layer;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        final InnerWebView wv = layer.webView;
        // Skipped once the web view is gone or marked destroyed. Otherwise loading about:blank
        // stops the page and clears its content while the panel stays collapsed.
        if (wv != null && !wv.destroyed) {
            try {
                layer.webView.stopLoading();
                layer.webView.loadUrl("about:blank");
            } catch (Throwable ignored) {
            }
        }

        final ProgressBar pb = layer.progressBar;
        if (pb != null) {
            pb.setProgress(0);
            layer.progressBar.setVisibility(View.GONE);
        }

        // The error view is hidden so the next open starts clean.
        layer.setErrorVisible(false);

        // Re-show the CTA card when the app icon URL is non-null + non-empty.
        if (layer.ctaCard != null && layer.ctaConfig != null
                && !TextUtils.isEmpty(layer.ctaConfig.iconUrl)) {
            // Without an icon URL the card stays INVISIBLE, as open left it.
            layer.ctaCard.setVisibility(View.VISIBLE);
        }

        // The callback comes last, after the panel state is reset.
        layer.notifyClosed();
    }
}
