package com.vallania.sdk.base.common.mraid.v2;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.vallania.sdk.base.common.executor.ExecutorHolder;
import com.vallania.sdk.base.common.mraid.OrientationProperties;
import com.vallania.sdk.base.common.mraid.ResizeProperties;
import com.vallania.sdk.base.common.mraid.utils.Utils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * The MRAID v2 bridge of one web view, its script interface "MASTMRAIDWebView": what mraid_v2.js calls
 * (open, close, expand, resize, useCustomClose and the expand and orientation properties) goes to its
 * [callback] on the main thread; [state] is its MRAID state (1 loading, 2 default, 3 expanded, 4 resized, 5 hidden).
 */
public final class MraidBridge {
    private static final String[] FEATURES = {"sms", "tel", "calendar", "storePicture", "inlineVideo", "vpaid"};

    public MraidBridgeHandler callback;
    public MraidWebView webView;
    public volatile int state = 1;
    public ExpandProperties expandProperties = new ExpandProperties();
    public OrientationProperties orientationProperties = new OrientationProperties();
    /** The resize properties the creative last handed (JSON). */
    public volatile String resizeProperties = "{}";

    public int getState() {
        return state;
    }

    /** Its web view is gone: nothing is sent to the page. */
    public boolean isDetached() {
        return webView == null || webView.destroyed;
    }

    /** Tells the page that the feature (1 sms, 2 tel, 3 calendar, 4 storePicture, 5 inlineVideo, 6 vpaid) is there. */
    public void enableFeature(int feature) {
        if (!isDetached()) {
            webView.evaluateScript("mraid.setSupports('" + FEATURES[feature - 1] + "',true);");
        }
    }

    /** Reports to the page that its call of [action] failed. */
    public void sendError(String message, String action) {
        if (!isDetached()) {
            webView.evaluateScript("mraid.fireErrorEvent(" + JSONObject.quote(message) + "," + JSONObject.quote(action) + ");");
        }
    }

    public String getContent() {
        return resizeProperties;
    }

    @JavascriptInterface
    public void open(String url) {
        ExecutorHolder.mainExecutor.post(() -> callback.postTask(new OpenBrowserTask(callback, false, url)));
    }

    @JavascriptInterface
    public void close() {
        ExecutorHolder.mainExecutor.post(() -> callback.close(this));
    }

    @JavascriptInterface
    public void expand(String url) {
        ExecutorHolder.mainExecutor.post(() -> callback.expand(this, url));
    }

    @JavascriptInterface
    public void useCustomClose(boolean useCustomClose) {
        callback.placementConfig.useCustomClose = useCustomClose;
        callback.postTask(new LayoutUpdateTask(callback, this));
    }

    @JavascriptInterface
    public void setExpandProperties(String json) {
        expandProperties = ExpandProperties.fromJson(json);
    }

    /** New orientation properties apply at once to an interstitial or an expanded ad. */
    @JavascriptInterface
    public void setOrientationProperties(String json) {
        orientationProperties = OrientationProperties.fromJson(json);
        if (callback.placementConfig.isInterstitial() || state == 3) {
            callback.postTask(new OrientationUpdateTask(callback, this));
        }
    }

    /** Resizes the ad as its resize properties ([json]: width, height, offsetX, offsetY in dp, customClosePosition) say. */
    @JavascriptInterface
    public void resize(String json) {
        ExecutorHolder.mainExecutor.post(() -> {
            if (callback.isInvalidBridge(this)) {
                return;
            }
            Activity activity = callback.host.getActivity();
            if (callback.placementConfig.isInterstitial() || activity == null) {
                sendError(activity == null ? "Cannot resize, Activity is null" : "Cannot resize interstitial", "resize");
                return;
            }
            HashMap<String, String> values = new HashMap<>();
            try {
                JSONObject object = new JSONObject(json);
                for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    values.put(key, object.getString(key));
                }
            } catch (Exception e) {
                sendError("Invalid resize properties", "resize");
                return;
            }
            resizeProperties = json;
            ResizeProperties properties = ResizeProperties.fromMap(values);
            int[] location = new int[2];
            callback.host.getLocationOnScreen(location);
            callback.postTask(new ResizeTask(callback, Utils.dpToPx(properties.width), Utils.dpToPx(properties.height),
                    Utils.dpToPx(properties.offsetX), Utils.dpToPx(properties.offsetY), location[0], location[1], activity, this));
        });
    }
}
