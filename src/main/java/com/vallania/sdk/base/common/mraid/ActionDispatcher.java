package com.vallania.sdk.base.common.mraid;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vallania.sdk.base.common.banner.BannerListener;
import com.vallania.sdk.base.common.mraid.utils.Utils;

import org.json.JSONObject;

/**
 * Carries out an MRAID v1 ad's calls on the main thread: expand (its web view into a full-screen dialog,
 * or a two-part expand's page in a web view of its own), resize (the ad's view to the creative's size),
 * close (back to default; an interstitial's listener hears onClose), and the creative's orientation.
 */
public final class ActionDispatcher {
    public final LegacyMraidView view;
    private ViewGroup.LayoutParams defaultParams;

    public ActionDispatcher(LegacyMraidView view) {
        this.view = view;
    }

    public void sendError(ViewState state, String message, String action) {
        state.evaluate("mraid.fireErrorEvent(" + JSONObject.quote(message) + "," + JSONObject.quote(action) + ");");
    }

    public void expand(ViewState state, String url) {
        Activity activity = view.getActivity();
        if (view.expandMode == 2 || state != view.mainState || activity == null
                || (state.getState() != 2 && state.getState() != 4)) {
            sendError(state, "Cannot expand now", "expand");
            return;
        }
        if (state.getState() == 4) {
            restoreSize();
        }
        CloseCountdownDialog dialog = new CloseCountdownDialog(view, activity);
        view.twoPart = !TextUtils.isEmpty(url);
        MraidWebView webView;
        if (view.twoPart) {
            webView = new MraidWebView(view.getContext(), true);
            webView.listener = new LegacyWebViewEventListener(view);
            view.twoPartWebView = webView;
            view.twoPartState = new ViewState(this, webView);
            webView.addJavascriptInterface(view.twoPartState, "MASTMRAIDWebView");
            webView.loadUrl(url);
        } else {
            webView = view.webView;
            view.placeholder = new FrameLayout(view.getContext());
            view.removeView(webView);
            view.addView(view.placeholder, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        dialog.layout.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.closeButton.bringToFront();
        view.expandedDialog = dialog;
        dialog.show();
    }

    public void close(ViewState state) {
        if (view.expandMode == 2) {
            BannerListener listener = view.bannerListener;
            if (listener != null) {
                listener.onClose();
            }
            return;
        }
        if (view.mainState.getState() == 3 && view.expandedDialog != null) {
            view.expandedDialog.dismiss();
        } else if (view.mainState.getState() == 4) {
            restoreSize();
            view.updateState(view.mainState, 2, true);
        }
    }

    /** The expanded ad's dialog has closed: the ad is back to default. */
    public void onCollapsed() {
        view.expandedDialog = null;
        if (view.placeholder != null) {
            view.dispatch(new RestoreViewRunnable(this, view.mainState));
            return;
        }
        if (view.twoPartWebView != null) {
            view.twoPartWebView.destroy();
        }
        view.twoPart = false;
        view.twoPartWebView = null;
        view.twoPartState = null;
        view.updateState(view.mainState, 2, true);
    }

    /** The back key in the ad's page closes a resized ad. */
    public void handleBackPressed(ViewState state) {
        close(state);
    }

    public void resize(ViewState state, ResizeProperties properties) {
        if (view.expandMode == 2 || state != view.mainState || state.getState() == 3 || view.getLayoutParams() == null) {
            sendError(state, "Cannot resize now", "resize");
            return;
        }
        if (defaultParams == null) {
            defaultParams = new ViewGroup.LayoutParams(view.getLayoutParams());
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = Utils.dpToPx(properties.width);
        params.height = Utils.dpToPx(properties.height);
        view.setLayoutParams(params);
        view.setTranslationX(Utils.dpToPx(properties.offsetX));
        view.setTranslationY(Utils.dpToPx(properties.offsetY));
        view.updateState(state, 4, true);
    }

    /** New orientation properties apply at once to an interstitial or an expanded ad. */
    public void onOrientationProperties(ViewState state) {
        if (view.expandMode == 2 || view.mainState.getState() == 3) {
            view.setMRAIDOrientation(state);
        }
    }

    private void restoreSize() {
        if (defaultParams == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = defaultParams.width;
        params.height = defaultParams.height;
        view.setLayoutParams(params);
        view.setTranslationX(0);
        view.setTranslationY(0);
        defaultParams = null;
    }
}
