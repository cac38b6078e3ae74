package com.vallania.sdk.base.common.mraid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.webkit.WebView;

/**
 * The SDK's in-app browser for an MRAID ad's links: a full-screen dialog with its web view and a bar to go
 * back, forward, reload, open the page elsewhere ([callback].onUrlSelected) and close ([callback].onClose).
 */
public final class MraidController extends Dialog {
    public final String url;
    public final MraidCallback2 callback;
    public final WebView webView;
    public final Button backButton;
    public final Button forwardButton;

    @SuppressLint("SetJavaScriptEnabled")
    public MraidController(Activity activity, String url, MraidCallback2 callback) {
        super(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        this.url = url;
        this.callback = callback;

        LinearLayout bar = new LinearLayout(getContext());
        backButton = addButton(bar, "\u2039", new GoBackClickListener(this));
        forwardButton = addButton(bar, "\u203A", new GoForwardClickListener(this));
        addButton(bar, "\u27F3", new ReloadClickListener(this));
        addButton(bar, "\u2197", new UrlClickListener(this, callback));
        addButton(bar, "\u2715", view -> dismiss());
        backButton.setEnabled(false);
        forwardButton.setEnabled(false);

        webView = new WebView(getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new NavigationWebViewClient(this));

        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);
        setOnDismissListener(new ControllerDismissListener(this));
        webView.loadUrl(url);
    }

    private Button addButton(LinearLayout bar, String label, View.OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(label);
        button.setOnClickListener(listener);
        bar.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }
}
