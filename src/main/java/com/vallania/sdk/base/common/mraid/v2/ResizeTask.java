/*
 * Runnable that moves the ad's web view into a resize container on the activity's decor view, then
 * refreshes the bridge's layout state. It creates the container on the first resize and updates it
 * afterwards. Width, height, offsets and left/top are captured at construction and passed
 * unchanged to the DialogController.
 */
package com.vallania.sdk.base.common.mraid.v2;

import android.app.Activity;
import android.view.ViewGroup;

import com.vallania.sdk.base.common.logging.VallaniaLog;

public final class ResizeTask implements Runnable {
    public final MraidBridgeHandler controller;
    public final MraidBridge bridge;
    public final int height;
    public final int width;
    public final int offsetX;
    public final int offsetY;
    public final int left;
    public final int top;
    public final Activity activity;

    public ResizeTask(MraidBridgeHandler controller, int width, int height, int offsetX, int offsetY, int left, int top,
               Activity activity, MraidBridge bridge) {
        this.controller = controller;
        this.width = width;
        this.height = height;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.left = left;
        this.top = top;
        this.activity = activity;
        this.bridge = bridge;
    }

    @Override
    public void run() {
        MraidBridgeHandler controller = this.controller;
        DialogController expandManager = controller.dialogController;
        try {
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            MraidWebView webView = expandManager.webViewManager.webView;
            // Without a web view the task logs and stops before any layout state changes.
            if (webView == null) {
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "executeResizeUI webView is null ");
                return;
            }
            // A null resizeContainer marks the first resize. attachResizedView needs the decor
            // view as parent, while updateResizedView reuses the existing container.
            if (expandManager.resizeContainer == null) {
                expandManager.attachResizedView(decorView, webView, width, height, offsetX, offsetY, left, top);
            } else {
                expandManager.updateResizedView(webView, width, height, offsetX, offsetY, left, top);
            }
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "MraidLayoutManager: executeResizeUI error: " + e.getMessage());
            return;
        }
        // Runs only after a successful attach or update. It reports state 4 for the bridge, then
        // lays out its content again exactly as LayoutUpdateTask does.
        controller.updateLayoutForState(bridge, 4, true);
        controller = this.controller;
        controller.dialogController.updateLayout(controller.host.getContext(), controller.adState.expanded, bridge.getContent());
    }
}
