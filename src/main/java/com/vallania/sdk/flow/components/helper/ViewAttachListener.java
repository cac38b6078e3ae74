/*
 * Forwards attach-state changes to a ViewVisibilityTracker2. Attaching to a window binds the
 * tracker's pre-draw check and detaching unbinds it, so checks run only while the view is in a
 * window.
 */
package com.vallania.sdk.flow.components.helper;

import android.view.View;

/**
 * 视图依附监听器。
 */
public final class ViewAttachListener implements View.OnAttachStateChangeListener {

    /**
     * 视图可见性跟踪器
     * @see ViewVisibilityTracker2
     */
    public final ViewVisibilityTracker2 tracker;

    public ViewAttachListener(ViewVisibilityTracker2 tracker) {
        this.tracker = tracker;
    }

    /**
     * 当视图被添加到窗体时调用
     * @param view 视图
     */
    @Override
    public final void onViewAttachedToWindow(View view) {
        tracker.bindPreDraw();
    }

    /**
     * 当视图从窗体移除时调用
     * @param view 视图
     */
    @Override
    public final void onViewDetachedFromWindow(View view) {
        tracker.unbindPreDraw();
    }

}
