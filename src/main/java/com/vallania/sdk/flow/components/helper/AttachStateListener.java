/*
 * Connects a view's attach and detach events to a ViewVisibilityTracker. On attach it registers
 * the tracker's scroll listener and queues a visibility check. On detach it reports invisibility
 * if needed and removes the scroll listener.
 */
package com.vallania.sdk.flow.components.helper;

import android.view.View;

import com.vallania.sdk.flow.components.video.VisibilityCallback;

public final class AttachStateListener implements View.OnAttachStateChangeListener {
    public final ViewVisibilityTracker monitor;

    public AttachStateListener(ViewVisibilityTracker viewVisibilityTracker) {
        this.monitor = viewVisibilityTracker;
    }

    @Override
    public final void onViewAttachedToWindow(View v) {
        this.monitor.addScrollListener(v);
        this.monitor.scheduleCheck();
    }

    @Override
    public final void onViewDetachedFromWindow(View v) {
        // The tracker's visible flag is cleared before onInvisible is called, so later checks see
        // the new state. The scroll listener is removed even if the callback throws.
        ViewVisibilityTracker monitor = this.monitor;
        try {
            VisibilityCallback callback = monitor.callback;
            if (callback != null && monitor.visible) {
                monitor.visible = false;
                callback.onInvisible();
            }
        } catch (Exception e) {
        }
        this.monitor.removeScrollListener(v);
    }
}
