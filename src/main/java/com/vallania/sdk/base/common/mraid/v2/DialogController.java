package com.vallania.sdk.base.common.mraid.v2;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vallania.sdk.base.common.mraid.MraidController;
import com.vallania.sdk.base.common.mraid.utils.Utils;

import org.json.JSONObject;

/**
 * The views of an MRAID v2 ad beyond its place: the expanded ad's dialog ([countdownDialog]), the in-app
 * browser ([dialog]) and the container of a resized ad ([resizeContainer], on the activity's window, with
 * the 50 dp close area MRAID puts at its customClosePosition).
 */
public final class DialogController {
    public final AdHost host;
    public final WebViewManager webViewManager;
    public final MraidAdState config;
    public CountdownCloseDialog countdownDialog;
    public MraidController dialog;
    public FrameLayout resizeContainer;
    public View closeRegion;

    public DialogController(AdHost host, WebViewManager webViewManager, MraidAdState config) {
        this.host = host;
        this.webViewManager = webViewManager;
        this.config = config;
    }

    /** Takes the resize container off the window. */
    public void resetViews() {
        if (resizeContainer == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) resizeContainer.getParent();
        if (parent != null) {
            parent.removeView(resizeContainer);
        }
        resizeContainer.removeAllViews();
        resizeContainer = null;
        closeRegion = null;
    }

    /** Moves the ad's web view into a container of [width] x [height] at ([left] + [offsetX], [top] + [offsetY]) on [decorView] (px). */
    public void attachResizedView(ViewGroup decorView, MraidWebView webView, int width, int height, int offsetX, int offsetY, int left, int top) {
        detach(webView);
        resizeContainer = new FrameLayout(host.getContext());
        resizeContainer.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        decorView.addView(resizeContainer, resizedParams(width, height, left + offsetX, top + offsetY));
    }

    public void updateResizedView(MraidWebView webView, int width, int height, int offsetX, int offsetY, int left, int top) {
        resizeContainer.setLayoutParams(resizedParams(width, height, left + offsetX, top + offsetY));
    }

    /** Back from resized: the web view returns to the ad's place. */
    public void collapse() {
        restoreWebView();
        resetViews();
    }

    /** Back from expanded: closes the dialog; the web view returns to the ad's place, unless a two-part expand left it there. */
    public void setExpandedState(boolean twoPart) {
        CountdownCloseDialog expanded = countdownDialog;
        countdownDialog = null;
        if (expanded != null && expanded.isShowing()) {
            expanded.dismiss();
        }
        if (!twoPart) {
            restoreWebView();
        }
    }

    /**
     * Lays the close controls out again: the expanded ad's button loses its look when the creative draws its
     * own; a resized ad's close area goes to the customClosePosition of its resize properties ([resizeProperties], JSON).
     */
    public void updateLayout(Context context, boolean twoPart, String resizeProperties) {
        if (countdownDialog != null && config.isAutoClose()) {
            countdownDialog.clearCloseButtonBackground();
        }
        if (resizeContainer == null) {
            return;
        }
        if (closeRegion == null) {
            closeRegion = new View(context);
            closeRegion.setOnClickListener(view -> host.handler.close(host.handler.defaultBridge));
            resizeContainer.addView(closeRegion);
        }
        String position = "top-right";
        try {
            position = new JSONObject(resizeProperties).optString("customClosePosition", position);
        } catch (Exception ignored) {
        }
        int gravity = (position.startsWith("top") ? Gravity.TOP : position.startsWith("bottom") ? Gravity.BOTTOM : Gravity.CENTER_VERTICAL)
                | (position.endsWith("left") ? Gravity.LEFT : position.endsWith("right") ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL);
        closeRegion.setLayoutParams(new FrameLayout.LayoutParams(Utils.dpToPx(50), Utils.dpToPx(50), gravity));
        closeRegion.bringToFront();
    }

    private void restoreWebView() {
        MraidWebView webView = webViewManager.webView;
        if (webView != null && webView.getParent() != host) {
            detach(webView);
            host.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private static void detach(View view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
    }

    private static FrameLayout.LayoutParams resizedParams(int width, int height, int x, int y) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, Gravity.TOP | Gravity.LEFT);
        params.leftMargin = x;
        params.topMargin = y;
        return params;
    }
}
