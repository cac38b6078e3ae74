package com.vallania.sdk.base.common.mraid;

import android.webkit.JavascriptInterface;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * The MRAID v1 bridge of one web view (the ad's own, or a two-part expand's), its script interface
 * "MASTMRAIDWebView": what mraid_v1.js calls (open, close, expand, resize, useCustomClose, the orientation
 * properties) goes to its [dispatcher] on the main thread. [state]: 1 loading, 2 default, 3 expanded,
 * 4 resized, 5 hidden.
 */
public final class ViewState {
    public final ActionDispatcher dispatcher;
    public final MraidWebView webView;
    public volatile int state = 1;
    public OrientationProperties orientationProperties = new OrientationProperties();

    public ViewState(ActionDispatcher dispatcher, MraidWebView webView) {
        this.dispatcher = dispatcher;
        this.webView = webView;
    }

    public int getState() {
        return state;
    }

    public int getOrientation() {
        return orientationProperties.forceOrientation;
    }

    public void setOrientation(int orientation) {
        orientationProperties.forceOrientation = orientation;
    }

    /** Runs [script] in its page, on the main thread. */
    public void evaluate(String script) {
        dispatcher.view.dispatch(() -> webView.evaluateJavascript(script, null));
    }

    @JavascriptInterface
    public void open(String url) {
        dispatcher.view.dispatch(new OpenBrowserTask(dispatcher.view, false, url));
    }

    @JavascriptInterface
    public void close() {
        dispatcher.view.dispatch(() -> dispatcher.close(this));
    }

    @JavascriptInterface
    public void expand(String url) {
        dispatcher.view.dispatch(() -> dispatcher.expand(this, url));
    }

    @JavascriptInterface
    public void useCustomClose(boolean useCustomClose) {
        dispatcher.view.customClose = useCustomClose;
    }

    @JavascriptInterface
    public void setOrientationProperties(String json) {
        orientationProperties = OrientationProperties.fromJson(json);
        dispatcher.view.dispatch(() -> dispatcher.onOrientationProperties(this));
    }

    /** [json]: the resize properties (width, height, offsetX, offsetY in dp, customClosePosition, allowOffscreen). */
    @JavascriptInterface
    public void resize(String json) {
        HashMap<String, String> values = new HashMap<>();
        try {
            JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                values.put(key, object.getString(key));
            }
        } catch (Exception e) {
            dispatcher.sendError(this, "Invalid resize properties", "resize");
            return;
        }
        ResizeProperties properties = ResizeProperties.fromMap(values);
        dispatcher.view.dispatch(() -> dispatcher.resize(this, properties));
    }
}
