/*
 * Binds template 1210 and hosts an embedded browser beneath it. bindData fills the icon and app
 * info, then setupInnerWebView inflates the web layout into the fl_webview container, wires
 * EmbeddedWebViewClient, the progress listener and the toolbar, and collapses the container to
 * height 0. open loads a URL, hides the CTA card and animates the container up to webViewHeight.
 * close animates it to 0, after which WebViewTeardownListener blanks the page, may restore the
 * card and calls notifyClosed. The client calls back into updateNavButtons, setErrorVisible and
 * onRenderProcessGone, and open, close and release share the single heightAnimator.
 */
package com.vallania.sdk.flow.components.video.template;

import android.animation.ValueAnimator;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.vallania.sdk.R;
import com.vallania.sdk.ads.banner.ThrowableFormatter;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.util.ScreenUtils;
import com.vallania.sdk.base.common.webview.InnerWebView;
import com.vallania.sdk.base.common.webview.InnerWebViewHost;
import com.vallania.sdk.base.common.webview.SafeUrlLoader;
import com.vallania.sdk.base.network.bean.TemplateData;
import com.vallania.sdk.flow.components.FullscreenContainerInitConfig;
import com.vallania.sdk.utils.weight.RoundedImageView;

/**
 * Template 1210 with an embedded, height-animated InnerWebView container
 * and its toolbar (back, forward, refresh, close).
 */
public final class Template1210Layer extends BaseTemplateLayer implements InnerWebViewHost {

    /**
     * Set through setOnCloseListener, read only by notifyClosed, and cleared first in release.
     */
    public OnCloseListener closeListener;

    /**
     * Made invisible while the browser is open and shown again after a collapse.
     */
    public View ctaCard;

    /**
     * Kept from bindData so the teardown listener can decide whether to re-show the CTA card.
     */
    public FullscreenContainerInitConfig.CtaConfig ctaConfig;

    public FrameLayout webViewContainer;

    /**
     * Null until setup succeeds, and set back to null on setup failure, render-process loss or
     * release; members that touch it test it first.
     */
    public InnerWebView webView;

    public View errorView;

    public ImageView backButton;

    public ImageView forwardButton;

    public View refreshButton;

    public ImageView closeButton;

    public View functionLayout;

    public ProgressBar progressBar;

    /**
     * Target expanded height in pixels, computed once in setupInnerWebView; zero or less means
     * setup stopped and the browser is never opened.
     */
    public int webViewHeight;

    /**
     * The one current height animation; open and close call cancelAnimation before replacing it,
     * so two never run at once.
     */
    public ValueAnimator heightAnimator;

    public Template1210Layer() {
        super();
    }

    @Override
    public final int getLayoutId(int orientation) {
        return orientation == Configuration.ORIENTATION_LANDSCAPE
                ? R.layout.layout_zm_template_1210_landscape
                : R.layout.layout_zm_template_1210;
    }

    @Override
    public final void bindData(View root, FullscreenContainerInitConfig.CtaConfig ctaConfig, TemplateData templateData) {
        // Stored before web-view setup so the teardown listener sees this config even if setup
        // bails out.
        this.ctaConfig = ctaConfig;

        final RoundedImageView appIcon = root.findViewById(R.id.app_icon);
        if (appIcon != null && ctaConfig != null && !TextUtils.isEmpty(ctaConfig.iconUrl)) {
            appIcon.setCornerRadius(4);
            loadImage(appIcon, ctaConfig.iconUrl);
        }
        TemplateViewBindUtil.bindAppInfo(root, ctaConfig);
        // Runs last, after the static views are bound; on any later bind it returns at once
        // because webView already exists.
        setupInnerWebView(root);
    }

    public void setupInnerWebView(View root) {
        try {
            // Makes setup idempotent: a second bindData reuses the existing web view instead of
            // inflating another copy into the container.
            if (this.webView != null) {
                return;
            }

            final FrameLayout container = root.findViewById(R.id.fl_webview);
            // Layouts without fl_webview get no embedded browser; webView stays null, so
            // isAvailable is false and open does nothing.
            if (container == null) {
                return;
            }

            // webViewHeight: 0.75 × screen width when attached, else 0.65 × screen height;
            // falls back to 0.65 × ScreenUtils.getScreenHeight().
            int height;
            // The labeled block lets a positive first value break past the fallback. Example:
            // attached with widthPixels 1080 gives 810; detached with heightPixels 2400 gives
            // 1560.
            computeHeight:
            {
                try {
                    height = (int) (this.attached
                            ? root.getResources().getDisplayMetrics().widthPixels * 0.75F
                            : root.getResources().getDisplayMetrics().heightPixels * 0.65F);
                    if (height > 0) {
                        break computeHeight;
                    }
                } catch (Throwable ignored) {
                }
                // Reached only when the first value is 0 or less or its lookup threw; any failure
                // here leaves height at 0.
                try {
                    height = (int) (ScreenUtils.getScreenHeight() * 0.65F);
                    if (height <= 0) {
                        height = 0;
                    }
                } catch (Throwable t) {
                    height = 0;
                }
            }
            this.webViewHeight = height;
            // With no usable height, setup stops before anything is inflated, leaving
            // webViewContainer and webView null.
            if (this.webViewHeight <= 0) {
                return;
            }
            this.webViewContainer = container;
            this.ctaCard = root.findViewById(R.id.cta_card);

            // Inflate the embedded web layout into the container, then resolve the toolbar refs.
            final android.view.LayoutInflater inflater = android.view.LayoutInflater.from(root.getContext());
            // attachToRoot true adds the inflated views directly under the container, which is why
            // the lookups below search webViewContainer.
            inflater.inflate(R.layout.zm_inner_layout, this.webViewContainer, true);

            this.webView = (InnerWebView) this.webViewContainer.findViewById(R.id.zm_wb);
            this.errorView = this.webViewContainer.findViewById(R.id.lea_404);
            this.backButton = this.webViewContainer.findViewById(R.id.btn_back);
            this.forwardButton = this.webViewContainer.findViewById(R.id.btn_forward);
            this.refreshButton = this.webViewContainer.findViewById(R.id.refresh_button);
            this.closeButton = this.webViewContainer.findViewById(R.id.ad_close);
            this.functionLayout = this.webViewContainer.findViewById(R.id.layout_function);
            this.progressBar = this.webViewContainer.findViewById(R.id.webview_progress);

            // Without the web view the browser is unusable; clearing the container makes
            // isAvailable and getInnerWebViewHost report it as absent.
            if (this.webView == null) {
                this.webViewContainer = null;
                this.webView = null;
                return;
            }

            // The client holds this layer weakly and drives nav-button state, the error view and
            // render-process loss.
            final EmbeddedWebViewClient client = new EmbeddedWebViewClient(this);
            this.webView.setWebViewClient(client);
            // Progress ticks go to onProgressChanged, which shows, advances and hides progressBar.
            this.webView.setOnProgressChangedListener(this::onProgressChanged);

            // Wired after webView is assigned so the initial updateNavButtons and setErrorVisible
            // calls inside bindToolbar act on it.
            this.bindToolbar();

            // Start collapsed.
            final ViewGroup.LayoutParams lp = this.webViewContainer.getLayoutParams();
            // isExpanded and open both read this height, so starting at 0 means the first open
            // animates from 0 to webViewHeight.
            if (lp != null) {
                lp.height = 0;
                this.webViewContainer.setLayoutParams(lp);
            }
        } catch (Throwable t) {
            // A failure part way leaves no usable browser: clearing webView and webViewContainer
            // makes isAvailable return false.
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                    ThrowableFormatter.format("    >> [Template1210Layer] setupInnerWebView Failed: ", t));
            this.webViewContainer = null;
            this.webView = null;
            this.ctaCard = null;
            this.progressBar = null;
        }
    }

    // ------------------------------------------------------------------
    // bindEmbeddedToolbar — toolbar OnClickListener wiring.
    // ------------------------------------------------------------------

    public void bindToolbar() {
        // Each click listener re-reads this.webView, so a button does nothing once the web view is
        // lost or released.
        try {
            if (this.backButton != null) {
                this.backButton.setBackgroundColor(Color.TRANSPARENT);
                this.backButton.setOnClickListener(v -> {
                    if (this.webView != null && this.webView.canGoBack()) {
                        this.webView.goBack();
                    }
                });
            }
            if (this.forwardButton != null) {
                this.forwardButton.setBackgroundColor(Color.TRANSPARENT);
                this.forwardButton.setOnClickListener(v -> {
                    if (this.webView != null && this.webView.canGoForward()) {
                        this.webView.goForward();
                    }
                });
            }
            if (this.refreshButton != null) {
                this.refreshButton.setOnClickListener(v -> {
                    if (this.webView != null) {
                        this.webView.reload();
                    }
                    // Refresh also hides the error view, so after a failed load the web view is
                    // shown again while it reloads.
                    this.setErrorVisible(false);
                });
            }
            if (this.closeButton != null) {
                this.closeButton.setBackgroundColor(Color.TRANSPARENT);
                // The toolbar's close uses close(), getting the same collapse animation and
                // teardown as the host interface.
                this.closeButton.setOnClickListener(v -> this.close());
            }
            if (this.functionLayout != null) {
                this.functionLayout.setVisibility(View.VISIBLE);
            }

            // Sets the starting state: nav buttons enabled only if history already allows it, web
            // view shown, error view hidden.
            this.updateNavButtons();
            this.setErrorVisible(false);
        } catch (Throwable t) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                    ThrowableFormatter.format("    >> [Template1210Layer] bindEmbeddedToolbar Failed: ", t));
        }
    }

    // ------------------------------------------------------------------
    // WebView callbacks — progress, render-process loss and error state.
    // ------------------------------------------------------------------

    public void onProgressChanged(WebView wv, int newProgress) {
        // Example: 45 shows the bar at 45; 100 or more pins it at 100 and hides it; negative
        // values are ignored.
        try {
            final ProgressBar bar = this.progressBar;
            if (bar == null) return;
            if (newProgress < 0) return;
            if (newProgress >= 100) {
                bar.setProgress(100);
                bar.setVisibility(View.GONE);
                return;
            }
            if (bar.getVisibility() != View.VISIBLE) {
                bar.setVisibility(View.VISIBLE);
            }
            bar.setProgress(newProgress);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Called by EmbeddedWebViewClient when the renderer is gone. Dropping the reference makes
     * isAvailable false, so later open calls do nothing, and updateNavButtons then disables both
     * buttons.
     */
    public void onRenderProcessGone(RenderProcessGoneDetail detail) {
        try {
            final boolean didCrash = detail != null && detail.didCrash();
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                    "    >> [Template1210Layer] onRenderProcessGone didCrash=" + didCrash);
            // Also detaches the teardown listener, so a collapse in progress will not go on to
            // call onClosed.
            this.cancelAnimation();
            this.webView = null;

            if (this.progressBar != null) {
                this.progressBar.setProgress(0);
                this.progressBar.setVisibility(View.GONE);
            }
            this.updateNavButtons();
            // With webView now null, this only shows the error view and keeps the progress bar
            // hidden.
            this.setErrorVisible(true);
        } catch (Throwable t) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                    ThrowableFormatter.format("    >> [Template1210Layer] handleWebViewRenderProcessGone Failed: ", t));
        }
    }

    /**
     * Keeps the error view and web view mutually exclusive; showing the error also hides the
     * progress bar, while hiding it leaves the bar alone.
     */
    public void setErrorVisible(boolean visible) {
        try {
            if (this.errorView != null) {
                this.errorView.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
            if (this.webView != null) {
                this.webView.setVisibility(visible ? View.GONE : View.VISIBLE);
            }
            if (visible && this.progressBar != null) {
                this.progressBar.setVisibility(View.GONE);
            }
        } catch (Throwable ignored) {
        }
    }

    // ------------------------------------------------------------------
    // InnerWebViewHost implementation.
    // ------------------------------------------------------------------

    @Override
    public final InnerWebViewHost getInnerWebViewHost() {
        // Returns this only once setup has produced both the web view and its container, otherwise
        // null.
        return this.webView != null && this.webViewContainer != null ? this : null;
    }

    @Override
    public boolean isAvailable() {
        // Both the InnerWebView destroyed flag and a positive height are required, so a destroyed
        // or zero-height browser is not opened.
        return this.webView != null && !this.webView.destroyed && this.webViewContainer != null && this.webViewHeight > 0;
    }

    @Override
    public boolean isExpanded() {
        final View v = this.webViewContainer;
        if (v == null) return false;
        final ViewGroup.LayoutParams lp = v.getLayoutParams();
        // True for any positive height, including mid-animation frames of an expand or collapse.
        return lp != null && lp.height > 0;
    }

    @Override
    public void open(String url) {
        try {
            // Unavailable browser or empty URL: nothing changes and the CTA card stays as it was.
            if (!this.isAvailable() || TextUtils.isEmpty(url)) return;

            // Height is read before loading so the animation decision reflects the panel's state
            // before this call.
            final int currentHeight = this.webViewContainer.getLayoutParams() != null
                    ? this.webViewContainer.getLayoutParams().height
                    : 0;

            // INVISIBLE keeps the card's layout space, unlike GONE.
            if (this.ctaCard != null) this.ctaCard.setVisibility(View.INVISIBLE);
            if (this.progressBar != null) {
                this.progressBar.setProgress(0);
                this.progressBar.setVisibility(View.VISIBLE);
            }

            // SafeUrlLoader decides validity; a rejected URL still expands the panel, but with the
            // error view in place of the page.
            if (!SafeUrlLoader.load(this.webView, url)) {
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [Template1210Layer] open blocked invalid url: " + url);
                this.setErrorVisible(true);
            } else {
                this.setErrorVisible(false);
            }

            // Example: collapsed at 0 with webViewHeight 810 animates 0 to 810 over 250 ms;
            // already at 810, a new URL just loads with no animation. Math.max turns a negative
            // layout height such as MATCH_PARENT (-1) into a start of 0.
            if (currentHeight < this.webViewHeight) {
                // ValueAnimator.cancel() still calls onAnimationEnd, so listeners are detached
                // first; otherwise opening during a collapse would let the teardown listener blank
                // the new page and fire onClosed.
                this.cancelAnimation();
                this.heightAnimator = ValueAnimator.ofInt(Math.max(currentHeight, 0), this.webViewHeight);
                this.heightAnimator.setDuration(250L);
                this.heightAnimator.addUpdateListener(this::onExpandUpdate);
                this.heightAnimator.start();
            }
        } catch (Throwable t) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                    ThrowableFormatter.format("    >> [Template1210Layer] open Failed: ", t));
        }
    }

    @Override
    public void close() {
        try {
            if (this.webViewContainer != null) {
                final int currentHeight = this.webViewContainer.getLayoutParams() != null
                        ? this.webViewContainer.getLayoutParams().height
                        : 0;
                // Only a visible panel collapses; the teardown listener finishes the close when
                // the animation ends.
                if (currentHeight > 0) {
                    this.cancelAnimation();
                    this.heightAnimator = ValueAnimator.ofInt(currentHeight, 0);
                    this.heightAnimator.setDuration(250L);
                    this.heightAnimator.addUpdateListener(this::onCollapseUpdate);
                    this.heightAnimator.addListener(new WebViewTeardownListener(this));
                    this.heightAnimator.start();
                } else {
                    // Already collapsed: the CTA card is restored at once, and no teardown or
                    // onClosed call happens.
                    if (this.ctaCard != null) this.ctaCard.setVisibility(View.VISIBLE);
                }
            }
        } catch (Throwable t) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                    ThrowableFormatter.format("    >> [Template1210Layer] close Failed: ", t));
        }
    }

    @Override
    public void setOnCloseListener(OnCloseListener listener) {
        this.closeListener = listener;
    }

    // ------------------------------------------------------------------
    // Height-animator update listeners — each pushes getAnimatedValue() into
    // webViewContainer.layoutParams.height.
    // ------------------------------------------------------------------

    public void onExpandUpdate(ValueAnimator animation) {
        // The value is an Integer because the animator was built with ofInt; the null checks make
        // a frame arriving after the container is cleared do nothing.
        final int h = (Integer) animation.getAnimatedValue();
        final View view = this.webViewContainer;
        if (view == null) return;
        final ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) return;
        lp.height = h;
        view.setLayoutParams(lp);
    }

    /**
     * Same height push as onExpandUpdate, attached to the collapse animator instead.
     */
    public void onCollapseUpdate(ValueAnimator animation) {
        final int h = (Integer) animation.getAnimatedValue();
        final View view = this.webViewContainer;
        if (view == null) return;
        final ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) return;
        lp.height = h;
        view.setLayoutParams(lp);
    }

    // ------------------------------------------------------------------
    // Animator cancel — removeAllUpdateListeners() + removeAllListeners() + cancel() + null.
    // ------------------------------------------------------------------

    public void cancelAnimation() {
        try {
            final ValueAnimator a = this.heightAnimator;
            if (a != null) {
                // Removing listeners before cancel keeps cancel's end callback from reaching
                // WebViewTeardownListener.
                a.removeAllUpdateListeners();
                a.removeAllListeners();
                if (a.isRunning()) {
                    a.cancel();
                }
            }
            // Cleared on both paths so the next open or close always builds a fresh animator.
            this.heightAnimator = null;
        } catch (Throwable ignored) {
            this.heightAnimator = null;
        }
    }

    // ------------------------------------------------------------------
    // Toolbar back/forward enablement — pushed from the client's onPageFinished/doUpdateVisitedHistory hooks.
    // ------------------------------------------------------------------

    public void updateNavButtons() {
        try {
            // Without a web view both buttons are disabled; && short-circuits, so canGoBack is
            // never called on null.
            final boolean hasWebView = this.webView != null;
            if (this.backButton != null) {
                this.backButton.setEnabled(hasWebView && this.webView.canGoBack());
            }
            if (this.forwardButton != null) {
                this.forwardButton.setEnabled(hasWebView && this.webView.canGoForward());
            }
        } catch (Throwable ignored) {
        }
    }

    // ------------------------------------------------------------------
    // Notify the close listener.
    // ------------------------------------------------------------------

    void notifyClosed() {
        // Invoked by WebViewTeardownListener as the last step of a collapse; a throwing listener
        // is logged and not propagated into the animator.
        try {
            final OnCloseListener listener = this.closeListener;
            if (listener != null) {
                listener.onClosed();
            }
        } catch (Throwable t) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                    ThrowableFormatter.format("    >> [Template1210Layer] notifyClosed Failed: ", t));
        }
    }

    // ------------------------------------------------------------------
    // End-of-life cleanup — destroy the web view and drop all view references.
    // ------------------------------------------------------------------

    @Override
    public void release() {
        try {
            // The close listener is dropped and the animator detached first, so a collapse in
            // progress cannot call onClosed during release.
            this.closeListener = null;
            this.cancelAnimation();
            if (this.webView != null) {
                try {
                    // Destroy has its own try so a failure there still lets every view reference
                    // below be cleared.
                    this.webView.destroy();
                } catch (Throwable ignored) {
                }
                this.webView = null;
            }
            this.webViewContainer = null;
            this.ctaCard = null;
            this.errorView = null;
            this.backButton = null;
            this.forwardButton = null;
            this.refreshButton = null;
            this.closeButton = null;
            this.functionLayout = null;
            this.progressBar = null;
        } catch (Throwable t) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                    ThrowableFormatter.format("    >> [Template1210Layer] onDestroy Failed: ", t));
        }
        // Outside the try, so the base class release runs even if cleanup here threw.
        super.release();
    }
}
