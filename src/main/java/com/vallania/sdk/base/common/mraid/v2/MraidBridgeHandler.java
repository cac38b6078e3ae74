/*
 * Drives the MRAID v2 JavaScript bridges of an ad: it readies each bridge and carries out expand
 * and close requests. It also pushes screen, size, position, state, viewability, exposure and
 * orientation into the page by evaluating mraid.* calls. It keeps two bridges, defaultBridge for
 * the main web view and expandedBridge for the overlay a two-part expand creates, and ignores
 * expand and close calls from any other bridge. Layout and state go through updateLayoutForState,
 * while expand and close work is handed to TaskExecutor under the "mraid" tag via postTask. Flags
 * in MraidStateManager (expanded, visible, paused) gate which bridge initBridge may ready.
 */
package com.vallania.sdk.base.common.mraid.v2;

import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.vallania.sdk.base.common.campaign.CampaignErrorMapper;
import com.vallania.sdk.base.common.executor.TaskExecutor;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.mraid.PlacementType;
import com.vallania.sdk.base.common.mraid.utils.Utils;
import com.vallania.sdk.base.common.mraid.v2.event.ErrorEvent;
import com.vallania.sdk.base.common.util.ScreenUtils;
import com.vallania.sdk.flow.model.ComponentError;

import java.util.Locale;

public final class MraidBridgeHandler implements BridgeCallback {

    public final AdHost host;
    public final MraidAdState placementConfig;
    public final MraidStateManager adState;
    public final WebViewManager webViews;
    public final DialogController dialogController;
    public final OrientationController orientationProvider;
    public final CloseHandler closeHandler;
    /**
     * Bridge for the main web view; initBridge and updateLayoutForState treat it differently from
     * expandedBridge.
     */
    public MraidBridge defaultBridge;
    /**
     * Created by a two-part expand in expandInternal; while it is non-null, expand refuses another
     * expand.
     */
    public MraidBridge expandedBridge;
    public BridgeListener bridgeListener;

    public MraidBridgeHandler(AdHost host, MraidAdState placementConfig, MraidStateManager adState, WebViewManager webViews, DialogController dialogController, OrientationController orientationProvider, CloseHandler closeHandler) {
        this.host = host;
        this.placementConfig = placementConfig;
        this.adState = adState;
        this.webViews = webViews;
        this.dialogController = dialogController;
        this.orientationProvider = orientationProvider;
        this.closeHandler = closeHandler;
    }

    @Override
    public void onAdReady() {
        // For mapped placement value 0, an existing expanded overlay is laid out as state 3
        // without a state event, then the default bridge as state 3 with its event. For 1, the
        // default bridge gets state 3 and the activity's orientation properties. Other values do
        // nothing, and a null bridge only logs inside updateLayoutForState.
        boolean isPortrait = false;
        switch (CampaignErrorMapper.map(placementConfig.placementType)) {
            case 0:
                if (adState.expanded) {
                    updateLayoutForState(expandedBridge, 3, isPortrait);
                }
                updateLayoutForState(this.defaultBridge, 3, true);
                return;
            case 1:
                if (this.defaultBridge != null) {
                    updateLayoutForState(this.defaultBridge, 3, true);
                    orientationProvider.applyOrientationProperties(host.getActivity(), this.defaultBridge);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * 初始化桥接
     */
    public void initBridge(MraidBridge bridge) {
        // With expandLimit above 0, the default bridge continues only when adState.paused is set
        // and the expanded bridge only when adState.visible is set. For example, expandLimit 1,
        // the default bridge and paused false returns here. With expandLimit 0 or less, only a
        // null bridge stops.
        if (bridge == null || (placementConfig.expandLimit > 0 && !((bridge != defaultBridge || adState.paused) && (bridge != expandedBridge || adState.visible)))) {
            return;
        }

        // Both the impression check and a bridge state of 1 are required; failing either returns
        // silently with no error sent to the page.
        if (!adState.isImpressionReached()) {
            // 如果不应该执行操作，忽略Bridge调用
            return;
        }

        if (bridge.getState() != 1) {
            // 如果不应该执行操作，忽略Bridge调用
            return;
        }

        int placementType = placementConfig.placementType;
        if (!bridge.isDetached()) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, new Object[]{"Bridge-V2 setPlacementType: " + PlacementType.nameOf(placementType)});
            // Placement type 2 is announced as interstitial; every other value as inline.
            String placementTypeStr = placementType == 2 ? "interstitial" : "inline";
            String script = "mraid.setPlacementType('" + placementTypeStr + "');";
            bridge.webView.evaluateScript(script);
        }
        // Features 1 through 6 are enabled on each bridge that gets this far, before any layout is
        // sent.
        bridge.enableFeature(1);
        bridge.enableFeature(2);
        bridge.enableFeature(3);
        bridge.enableFeature(4);
        bridge.enableFeature(5);
        bridge.enableFeature(6);
        // The default bridge is laid out without events as state 2 (mapped value 0) or 3 (mapped
        // 1), with no layout for other values, and its state is then set to 2 in all cases. Any
        // other bridge is laid out as state 3 with its state event.
        if (bridge == defaultBridge) {
            switch (CampaignErrorMapper.map(placementConfig.placementType)) {
                case 0:
                    updateLayoutForState(bridge, 2, false);
                    break;
                case 1:
                    updateLayoutForState(bridge, 3, false);
                    break;
            }
            adState.setState(2, bridge);
        } else {
            updateLayoutForState(bridge, 3, true);
        }
        // 'ready' is fired last, once placement type, features, layout and state are in place.
        if (!bridge.isDetached()) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, new Object[]{"Bridge-V2 sendReady: "});
            bridge.webView.evaluateScript("mraid.fireEvent('ready');");
        }
    }

    /**
     * 更新MRAID布局以反映某种状态变化
     */
    public void updateLayoutForState(MraidBridge bridge, int placementState, boolean fireStateEvent) {
        // Computes screen, max, default (host view) and current (web view) rectangles in dp. They
        // are pushed in a fixed order: screen size, max size, default position, optional expand
        // properties, state, current position, viewable, exposure, then app orientation.
        VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, new Object[]{" updateMRAIDLayoutForState: " + fireStateEvent});
        if (bridge == null) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, new Object[]{"MraidBridgeHandler  Bridge is null"});
            return;
        }

        // The expanded bridge is measured against the overlay web view, every other bridge against
        // the main web view.
        View webView = bridge == this.expandedBridge ? webViews.overlayWebView : webViews.webView;

        if (webView == null) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, new Object[]{"MraidBridgeHandler  WebView is null"});
            return;
        }

        // 获取屏幕和视图尺寸（单位：dp）
        DisplayMetrics displaymetrics = Resources.getSystem().getDisplayMetrics();
        // Screen size comes from ScreenUtils while max size comes from the system display metrics;
        // the two sources are kept separate and can give different values.
        int screenWidth = Utils.pxToDp((float) ScreenUtils.getScreenWidth());
        int screenHeight = Utils.pxToDp((float) ScreenUtils.getScreenHeight());

        int maxWidth = Utils.pxToDp((float) displaymetrics.widthPixels);
        int maxHeight = Utils.pxToDp((float) displaymetrics.heightPixels);

        // Default position
        int defaultX = 0;
        int defaultY = 0;
        int defaultWidth = 0;
        int defaultHeight = 0;

        // The AdHost itself is measured as the default rectangle; if it is null, the default stays
        // at 0,0 with size 0x0.
        View containerView = this.host;
        if (containerView != null) {
            float adViewWidth = (float) containerView.getWidth();
            float adViewHeight = (float) containerView.getHeight();
            defaultWidth = Utils.pxToDp(adViewWidth);
            defaultHeight = Utils.pxToDp(adViewHeight);
            int[] adViewLoc = new int[2];
            containerView.getLocationOnScreen(adViewLoc);
            defaultX = Utils.pxToDp((float) adViewLoc[0]);
            defaultY = Utils.pxToDp((float) adViewLoc[1]);
        } else {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, new Object[]{"MraidBridgeHandler layoutManager.getAdView() NullPointerException "});
        }

        // Current position
        int currentX = 0;
        int currentY = 0;
        int currentWidth = 0;
        int currentHeight = 0;

        float webViewWidth = (float) webView.getWidth();
        float webViewHeight = (float) webView.getHeight();
        currentWidth = Utils.pxToDp(webViewWidth);
        currentHeight = Utils.pxToDp(webViewHeight);
        int[] adViewLoc = new int[2];
        webView.getLocationOnScreen(adViewLoc);
        currentX = Utils.pxToDp((float) adViewLoc[0]);
        currentY = Utils.pxToDp((float) adViewLoc[1]);


        // Mapped state 1 snaps the current rectangle to the default one, and mapped 2 makes it the
        // full max size at 0,0. Other values keep the web view's measured bounds.
        switch (CampaignErrorMapper.map(placementState)) {
            case 1:
                currentX = defaultX;
                currentY = defaultY;
                currentWidth = defaultWidth;
                currentHeight = defaultHeight;
                break;
            case 2:
                currentWidth = maxWidth;
                currentX = 0;
                currentY = 0;
                currentHeight = maxHeight;
                break;
        }

        // For interstitials, max, default and current sizes all become the screen size and the
        // default origin becomes 0,0 whatever the state; the current origin keeps its computed
        // value.
        if (placementConfig.isInterstitial()) {
            maxWidth = screenWidth;
            maxHeight = screenHeight;
            currentWidth = screenWidth;
            currentHeight = screenHeight;
            defaultWidth = screenWidth;
            defaultHeight = screenHeight;
            defaultY = 0;
            defaultX = 0;
        }

        // 设置屏幕大小
        if (!bridge.isDetached()) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, new Object[]{"Bridge-V2 setScreenSize: width:" + screenWidth + ",height:" + screenHeight});
            String script = "mraid.setScreenSize({width:" + screenWidth + ",height:" + screenHeight + "});";
            bridge.webView.evaluateScript(script);
        }
        // 设置广告最大尺寸
        if (!bridge.isDetached()) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, new Object[]{"Bridge-V2 setMaxSize: width:" + maxWidth + ",height:" + maxHeight});
            String script = "mraid.setMaxSize({width:" + maxWidth + ",height:" + maxHeight + "});";
            bridge.webView.evaluateScript(script);
        }
        // 设置默认位置和大小
        if (!bridge.isDetached()) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, new Object[]{"Bridge-V2 setDefaultPosition: width:" + defaultWidth + ",height:" + defaultHeight});
            String script = "mraid.setDefaultPosition({x:" + defaultX + ",y:" + defaultY + ",width:" + defaultWidth + ",height:" + defaultHeight + "});";
            bridge.webView.evaluateScript(script);
        }
        // 设置展开属性
        if (fireStateEvent && placementState == 3) {
            // Sent only when firing a state event for state 3. A width or height of 0 or less
            // replaces both with the current size, e.g. 300x0 with a 320x50 current view becomes
            // 320x50.
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, new Object[]{"Bridge-V2 getExpandProperties: " + bridge.expandProperties});
            ExpandProperties expandProperties = bridge.expandProperties;
            if (expandProperties.height <= 0 || expandProperties.width <= 0) {
                expandProperties.width = currentWidth;
                expandProperties.height = currentHeight;
            }
            if (!bridge.isDetached()) {
                bridge.expandProperties = expandProperties;
                String expandPropertiesStr = expandProperties.toString();
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, new Object[]{"Bridge-V2 setExpandProperties: " + expandPropertiesStr});
                String script = "mraid.setExpandProperties(" + expandPropertiesStr + ");";
                bridge.webView.evaluateScript(script);
            }
        }
        // 设置状态
        if (fireStateEvent) {
            // The state change is applied even for a detached bridge, unlike the script calls
            // around it.
            adState.setState(placementState, bridge);
        }
        // 设置当前位置（广告视图）
        if (!bridge.isDetached()) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, new Object[]{"Bridge-V2 setCurrentPosition: width:" + currentWidth + ",height:" + currentHeight + ", x:" + currentX + ",y:" + currentY});
            String script = "mraid.setCurrentPosition({x:" + currentX + ",y:" + currentY + ",width:" + currentWidth + ",height:" + currentHeight + "});";
            bridge.webView.evaluateScript(script);
        }
        // 状态为5时曝光比例为0
        boolean disabled = placementState == 5;
        // 设置是否可见
        boolean visible = webView.isShown();
        if (!bridge.isDetached()) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, new Object[]{"Bridge-V2 setViewable: " + visible});
            String format = "mraid.setViewable('" + (visible ? "true" : "false") + "');";
            bridge.webView.evaluateScript(format);
        }
        // Exposure is 100 only when the web view is shown and the state is not 5, otherwise 0; the
        // viewport and visible rectangle reuse the current rectangle.
        int currentExposure = 0;
        if (visible) {
            currentExposure = disabled ? 0 : 100;
        }
        // 发送暴露信息
        if (!bridge.isDetached()) {
            // The same exposure JSON is formatted once for the log and again for the script;
            // Locale.US keeps the digits ASCII.
            Object[] objArr = new Object[1];
            objArr[0] = "Bridge-V2 setCurrentExposure: value " + String.format(Locale.US, "{exposedPercentage: %d, viewport: {width: %d, height: %d}, visibleRectangle: {x: %d, y: %d, width: %d, height: %d, occlusionRectangle: {x: 0,y: 0,width: 0,height: 0}}}", new Object[]{Integer.valueOf(currentExposure), Integer.valueOf(currentWidth), Integer.valueOf(currentHeight), Integer.valueOf(currentX), Integer.valueOf(currentY), Integer.valueOf(currentWidth), Integer.valueOf(currentHeight)});
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, objArr);
            String format2 = "mraid.setExposureChange(" + String.format(Locale.US, "{exposedPercentage: %d, viewport: {width: %d, height: %d}, visibleRectangle: {x: %d, y: %d, width: %d, height: %d, occlusionRectangle: {x: 0,y: 0,width: 0,height: 0}}}", new Object[]{Integer.valueOf(currentExposure), Integer.valueOf(currentWidth), Integer.valueOf(currentHeight), Integer.valueOf(currentX), Integer.valueOf(currentY), Integer.valueOf(currentWidth), Integer.valueOf(currentHeight)}) + ");";
            bridge.webView.evaluateScript(format2);
        }
        // 设置当前应用方向
        String currentOrientation = this.orientationProvider.getCurrentOrientation();
        boolean allowOrientationChange = this.orientationProvider.isOrientationLocked();
        if (bridge.isDetached()) {
            return;
        }
        String script = "mraid.setCurrentAppOrientation({orientation:'" + currentOrientation + "',locked:" + allowOrientationChange + "});";
        bridge.webView.evaluateScript(script);
    }


    /**
     * Validates an expand request from the page and posts the work. Each refusal goes back through
     * bridge.sendError with action "expand", except an unknown bridge and mapped state 4, which
     * both return silently.
     */
    public void expand(MraidBridge bridge, String url) {
        if (isInvalidBridge(bridge)) {
            // 如果不应该执行操作，忽略Bridge调用
            return;
        }

        if (placementConfig.isInterstitial()) {
            bridge.sendError("Cannot expand interstitial", "expand");
            return;
        }

        MraidBridge secondBridge = this.expandedBridge;
        if (this.webViews.overlayWebView != null || secondBridge != null) {
            bridge.sendError("Cannot expand two webviews", "expand");
            return;
        }

        Activity activity = host.getActivity();
        if (activity == null) {
            bridge.sendError("Cannot expand, Activity is null", "expand");
            return;
        }

        // A non-empty url selects a two-part expand that loads it into a separate overlay web
        // view; an empty or null url expands the main web view itself.
        boolean useTwoPart = !TextUtils.isEmpty(url);

        switch (CampaignErrorMapper.map(bridge.getState())) {
            case 0:
                // Mapped state 0 allows only a one-part expand, and only once adState.expanded is
                // set; expanded false or a present url both refuse.
                if (!adState.expanded || useTwoPart) {
                    bridge.sendError("Can not expand while state is loading.", "expand");
                    return;
                }
                break;
            case 2:
                bridge.sendError("Can not expand while state is expanded.", "expand");
                return;
            case 4:
                return;
            default:
                break;
        }

        // 使用PostedTask执行展开逻辑
        postTask(() -> expandInternal(bridge, useTwoPart, url, activity));
    }

    /**
     * 执行展开操作的内部方法
     */
    public void expandInternal(MraidBridge bridge, boolean useTwoPart, String url, Activity activity) {
        // 应用方向属性
        orientationProvider.applyOrientationProperties(host.getActivity(), bridge);

        // Two-part path: builds expandedBridge on the overlay web view, loads url there and shows
        // it in a CountdownCloseDialog. The else branch moves the main web view itself into such a
        // dialog.
        if (useTwoPart) {
            // At bridge state 4, the bridge's layout is first pushed as state 2 with an event, and
            // the main web view is detached from its parent before the overlay is built.
            boolean stateDefault = bridge.getState() == 4;
            if (stateDefault) {
                updateLayoutForState(bridge, 2, true);
            }

            // 创建新的Bridge处理展开的WebView
            this.expandedBridge = new MraidBridge();
            MraidBridge srcBridge = this.expandedBridge;
            srcBridge.callback = this;
            // With visible false and expandLimit above 0, initBridge will not ready the new bridge
            // until adState.visible is set.
            adState.expanded = true;
            adState.visible = false;
            MraidBridge destBridge = srcBridge;

            DialogController controller = dialogController;

            if (stateDefault) {
                View currentWebView = controller.webViewManager.webView;
                // A missing main web view sends an error to the new bridge and dispatches 40003,
                // yet resetViews and the overlay setup still run.
                if (currentWebView == null) {
                    destBridge.sendError("Can not expand, webview is null.", "expand");
                    ComponentError error = new ComponentError(40003, "expandSelf current activity is null");
                    controller.host.dispatch(new ErrorEvent(error));
                } else {
                    ViewGroup parent = (ViewGroup) currentWebView.getParent();
                    if (parent != null) {
                        parent.removeView(currentWebView);
                    }
                }
                controller.resetViews();
            }

            CountdownCloseDialog dialog = new CountdownCloseDialog(controller, activity);

            WebViewManager webViewManager = controller.webViewManager;
            // The overlay web view is created lazily from the WebViewManager's context and
            // handler, and kept for later expands while it is non-null.
            if (webViewManager.overlayWebView == null) {
                webViewManager.overlayWebView = new MraidWebView(webViewManager.context, true);
                webViewManager.overlayWebView.setHandler(webViewManager.handler);
            }

            MraidWebView specificWebView = webViewManager.overlayWebView;

            if (specificWebView != null) {
                destBridge.webView = specificWebView;
            } else {
                throw new IllegalArgumentException("webView null");
            }

            if (activity == null) {
                ComponentError componentError = new ComponentError(40003, "Cannot load two-part expand - no activity found");
                if (webViewManager.adHolder.listener != null) {
                    webViewManager.adHolder.listener.onError(componentError);
                }
            } else {
                if (webViewManager.overlayWebView == null) {
                    webViewManager.overlayWebView = new MraidWebView(webViewManager.context, true);
                    webViewManager.overlayWebView.setHandler(webViewManager.handler);
                }
                // The overlay is wired to the new bridge as its field and as the JavaScript
                // interface MASTMRAIDWebView before the url is loaded, so the loaded page can
                // reach the bridge.
                webViewManager.overlayWebView.bridge = destBridge;
                webViewManager.overlayWebView.addJavascriptInterface(destBridge, "MASTMRAIDWebView");
                specificWebView.loadUrl(url);
            }

            // 确保WebView位于关闭对话框的布局中
            if (specificWebView.getParent() != dialog.rootLayout) {
                // Re-parents the web view into the dialog's root layout at match-parent size (-1,
                // -1), detaching it from any other parent first because a view can have only one
                // parent.
                if (specificWebView.getParent() != null) {
                    // 如果属于其他布局，从中移除
                    ((ViewGroup) specificWebView.getParent()).removeView(specificWebView);
                }
                dialog.rootLayout.addView(specificWebView, new ViewGroup.LayoutParams(-1, -1));
            }
            // The countdown view is raised above the web view before showing, and the dialog is
            // stored as the controller's countdownDialog.
            dialog.countdownView.bringToFront();
            dialog.show();
            controller.countdownDialog = dialog;
        } else {
            // 单部分展开是将WebView带到前面
            DialogController controller = dialogController;
            // One-part path: a null activity dispatches 40003 and stops. A missing main web view
            // also sends an error to the bridge and stops, unlike the two-part path.
            if (activity == null) {
                ComponentError componentError = new ComponentError(40003, "mraidExpand current activity is null");
                controller.host.dispatch(new ErrorEvent(componentError));
                return;
            } else {
                View currentWebView = controller.webViewManager.webView;
                if (currentWebView == null) {
                    bridge.sendError("Can not expand, webview is null.", "expand");
                    ComponentError componentError = new ComponentError(40003, "expandSelf current activity is null");
                    controller.host.dispatch(new ErrorEvent(componentError));
                    return;
                } else {
                    ViewGroup parent = (ViewGroup) currentWebView.getParent();
                    if (parent != null) {
                        parent.removeView(currentWebView);
                    }
                }
            }
            controller.resetViews();
            CountdownCloseDialog dialog = new CountdownCloseDialog(controller, activity);

            View currentWebView = controller.webViewManager.webView;

            // The same re-parenting as the two-part path, applied to the main web view.
            if (currentWebView.getParent() != dialog.rootLayout) {
                if (currentWebView.getParent() != null) {
                    ((ViewGroup) currentWebView.getParent()).removeView(currentWebView);
                }
                dialog.rootLayout.addView(currentWebView, new ViewGroup.LayoutParams(-1, -1));
            }

            dialog.countdownView.bringToFront();
            dialog.show();
            controller.countdownDialog = dialog;
        }
    }

    /**
     * 通过PostedTask交给执行器运行Runnable任务
     */
    public void postTask(Runnable task) {
        // A null task is dropped; otherwise it is wrapped in a PostedTask tied to this handler and
        // handed to TaskExecutor under the "mraid" tag.
        if (task == null) {
            return;
        }
        PostedTask postedTask = new PostedTask(this, task);
        TaskExecutor.execute(postedTask, "mraid");
    }


    public boolean isInvalidBridge(MraidBridge bridge) {
        // Only the current defaultBridge or expandedBridge counts as valid; null or any other
        // instance is rejected.
        return bridge == null || (bridge != this.defaultBridge && bridge != this.expandedBridge);
    }

    public void close(MraidBridge bridge) {
        if (isInvalidBridge(bridge)) {
            // 如果不应该执行操作，忽略Bridge调用
            return;
        }
        // Interstitials close through the CloseHandler's listener and restore orientation,
        // whatever the bridge state.
        if (this.placementConfig.isInterstitial()) {
            CloseListener listener = this.closeHandler.listener;
            if (listener != null) {
                listener.onClose();
            }
            this.orientationProvider.restoreOrientation();
            return;
        }
        // Otherwise the mapped state decides: 1 is ignored, 2 posts a ResetTask, 3 posts a
        // CollapseTask for this bridge, and any other value is only logged.
        switch (CampaignErrorMapper.map(bridge.getState())) {
            case 1:
                return;
            case 2:
                postTask(new ResetTask(this));
                return;
            case 3:
                postTask(new CollapseTask(this, bridge));
                return;
            default:
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, new Object[]{"MraidBridgeHandler  mraidClose bridge.getState() is unknown"});
                return;
        }
    }

}
