/*
 * BaseWebView subclass bound to a LegacyMraidView: on back press it hands the controller's main
 * ViewState to the ActionDispatcher only when that state reports 4, and otherwise ignores the
 * press.
 */
package com.vallania.sdk.base.common.mraid;

import android.content.Context;

import com.vallania.sdk.base.common.webview.BaseWebView;

public final class CloseAdWebView extends BaseWebView {

    public final LegacyMraidView controller;

    /**
     * 构造函数
     */
    public CloseAdWebView(LegacyMraidView controller, Context context) {
        super(context);
        this.controller = controller;
    }

    @Override
    public void onBackPressed() {
        ViewState adPlacement = controller.mainState;
        ActionDispatcher handler = controller.viewStateHandler;
        // 状态为4时交给视图状态处理器
        if (adPlacement != null && adPlacement.getState() == 4) {
            handler.handleBackPressed(adPlacement);
        }
    }
}
