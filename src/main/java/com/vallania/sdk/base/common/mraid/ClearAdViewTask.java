/*
 * Runnable that releases a LegacyMraidView's resources, empties the ad view's parent when
 * containerMode is 1, then calls onClearComplete; any exception stops the sequence silently.
 */
package com.vallania.sdk.base.common.mraid;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public final class ClearAdViewTask implements Runnable {

    public final LegacyMraidView controller;

    /**
     * 构造函数
     */
    public ClearAdViewTask(LegacyMraidView controller) {
        this.controller = controller;
    }

    /**
     * 清理广告视图资源
     */
    @Override
    public void run() {
        try {
            controller.releaseResources();
            // 模式为1时清空广告视图父容器中的所有视图
            if (controller.containerMode == 1) {
                View adView = controller.getAdView();
                // Only a ViewGroup ad view qualifies, and its parent is emptied rather than the ad
                // view itself, so any sibling views in that parent are removed too.
                if (adView instanceof ViewGroup) {
                    ViewParent parent = adView.getParent();
                    ViewGroup parentView = (ViewGroup) parent;
                    if (parentView != null) parentView.removeAllViews();
                }
            }
            controller.onClearComplete();
        } catch (Exception ignored) {
        }
    }
}
