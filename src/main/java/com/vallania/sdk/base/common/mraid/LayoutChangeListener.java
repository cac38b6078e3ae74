/*
 * Layout listener that calls updateState with the controller's main state, that state's own value
 * and false whenever the observed view's layout changes; nothing happens before a main state
 * exists.
 */
package com.vallania.sdk.base.common.mraid;

import android.view.View;

public final class LayoutChangeListener implements View.OnLayoutChangeListener {

    public final LegacyMraidView controller;

    /**
     * 构造函数
     */
    public LayoutChangeListener(LegacyMraidView controller) {
        this.controller = controller;
    }

    /**
     * 布局变化回调
     */
    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // 如果广告位配置不为空则更新布局
        if (controller.mainState != null) {
            controller.updateState(controller.mainState, controller.mainState.getState(), false);
        }
    }
}
