/*
 * Reports, once, when a view's on-screen area reaches a minimum share of its full area. start
 * registers an attach listener. While the view is attached, a pre-draw listener rechecks
 * visibility on each draw pass, and detaching removes that listener. The first passing check sets
 * triggered, calls stop to drop both listeners, then calls onVisible. triggered makes later start,
 * bindPreDraw and performCheck calls return early, so the callback fires once as long as the flag
 * is not cleared. A rate of zero or less skips tracking and fires from start.
 */
package com.vallania.sdk.flow.components.helper;

import com.vallania.sdk.ads.banner.ThrowableFormatter;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.vallania.sdk.base.common.logging.VallaniaLog;

/**
 * 视图可见性跟踪器。
 */
public final class ViewVisibilityTracker2 {

    /**
     * 待跟踪的目标视图。
     */
    public final View view;

    /**
     * 触发可见事件所需的最小可见比例（如 0.5 表示 50%）。
     */
    public final double minVisibleRate;

    /**
     * 可见性监听回调。
     */
    public final VisibilityListener callback;

    /**
     * ViewTreeObserver 的预绘制监听器。
     */
    public ViewTreeObserver.OnPreDrawListener preDrawListener;

    /**
     * 视图依附状态监听器。
     */
    public ViewAttachListener attachStateListener;

    /**
     * 标记是否已触发过可见事件。
     * 触发后不会再重复回调。
     */
    public boolean triggered = false;

    /**
     * 构造函数。
     *
     * @param view            需要监听可见性的目标视图。
     * @param minVisibleRate  触发可见事件的最小可见比例（范围 0~1）。
     * @param callback        视图可见时的回调。
     */
    public ViewVisibilityTracker2(View view, double minVisibleRate, VisibilityListener callback) {
        this.view = view;
        this.minVisibleRate = minVisibleRate;
        VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [ViewVisibilityTracker] minVisibleRate = " + minVisibleRate);
        this.callback = callback;
        // The listeners are only created here. Nothing is registered until start is called.
        initListeners();
    }

    /**
     * 初始化监听器。
     */
    public final void initListeners() {
        // Returning true lets the draw pass continue, so the listener only observes.
        preDrawListener = () -> {
            performCheck();
            return true;
        };
        attachStateListener = new ViewAttachListener(this);
    }

    /**
     * 开始跟踪视图的可见性。
     * 如果 minVisibleRate <= 0，则直接触发可见事件。
     */
    public final void start() {
        try {
            // Once triggered, start does nothing, so a tracker cannot be restarted.
            if (triggered) {
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [ViewVisibilityTracker] start - has triggered visible, return");
                return;
            }
            // For example, a rate of 0 fires the callback at once, without registering any
            // listener, so there is nothing to stop.
            if (minVisibleRate <= 0) {
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [ViewVisibilityTracker] start - minVisibleRate <= 0, skip visibility check");
                triggered = true;
                if (callback != null) callback.onVisible();
                return;
            }
            // The listener is registered first, and the pre-draw check is bound directly if the
            // view is already attached. onViewAttachedToWindow does not fire for an attachment
            // that has already happened.
            view.addOnAttachStateChangeListener(attachStateListener);
            if (view.isAttachedToWindow()) bindPreDraw();
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [ViewVisibilityTracker] start");
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("    >> [ViewVisibilityTracker] start, Exception = ", e));
        }
    }

    /**
     * 停止跟踪视图的可见性，并移除所有监听器。
     */
    public final void stop() {
        try {
            unbindPreDraw();
            // The attach listener is removed too, so a later re-attachment does not resume checks.
            view.removeOnAttachStateChangeListener(attachStateListener);
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [ViewVisibilityTracker] stop");
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("    >> [ViewVisibilityTracker] stop, Exception = ", e));
        }
    }

    /**
     * 绑定预绘制监听器。
     */
    public final void bindPreDraw() {
        try {
            if (triggered) {
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [ViewVisibilityTracker] bindPreDraw - has triggered visible, return");
                return;
            }
            ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
            // A dead observer cannot accept listeners, so registration is skipped, though the
            // immediate check below still runs.
            if (viewTreeObserver.isAlive()) {
                // Removing before adding keeps a single registration when bindPreDraw runs more
                // than once, for example from start and again from the attach callback.
                viewTreeObserver.removeOnPreDrawListener(preDrawListener);
                viewTreeObserver.addOnPreDrawListener(preDrawListener);
            }
            // An immediate check lets a view that is already visible trigger without waiting for a
            // draw pass. If it passes, stop removes the listener just added.
            performCheck();
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [ViewVisibilityTracker] bindPreDraw");
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("    >> [ViewVisibilityTracker] bindPreDraw, Exception = ", e));
        }
    }

    /**
     * 解绑预绘制监听器。
     */
    public final void unbindPreDraw() {
        try {
            ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
            if (viewTreeObserver.isAlive()) {
                viewTreeObserver.removeOnPreDrawListener(preDrawListener);
            }
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [ViewVisibilityTracker] unbindPreDraw");
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("    >> [ViewVisibilityTracker] unbindPreDraw, Exception = ", e));
        }
    }

    /**
     * 检查当前视图是否满足可见条件。
     */
    public final void performCheck() {
        try {
            if (triggered) {
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [ViewVisibilityTracker] performCheck - has triggered visible, return");
                return;
            }
            if (isViewVisible()) {
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [ViewVisibilityTracker] performCheck - ViewVisible, finished");
                // triggered is set before stop and the callback, so any check re-entered during
                // them returns early.
                triggered = true;
                stop();
                if (callback != null) callback.onVisible();
            }
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("    >> [ViewVisibilityTracker] performCheck, Exception = ", e));
        }
    }

    /**
     * 判断当前视图是否满足最小可见比例要求。
     *
     * @return true 表示视图已达到最小可见比例，false 表示不可见或比例不足。
     */
    public final boolean isViewVisible() {
        try {
            // A hidden or detached view counts as not visible, whatever its rectangles say.
            if (view == null || !view.isShown() || !view.isAttachedToWindow()) {
                return false;
            }
            Rect visibleRect = new Rect();
            // This is false when no part of the view is on screen.
            boolean visibleRectResult = view.getGlobalVisibleRect(visibleRect);
            if (!visibleRectResult) return false;
            // Casting to long before multiplying keeps the product of large dimensions from
            // overflowing an int.
            long visibleRatio = (long) visibleRect.width() * visibleRect.height();
            long viewRect = (long) view.getWidth() * view.getHeight();
            // A zero-size view counts as not visible, rather than producing an infinite or NaN
            // rate.
            if (viewRect <= 0) return false;
            // For example, a 200 by 100 view with 200 by 60 on screen gives 12000 / 20000 = 0.6.
            // With a minimum of 0.5 that counts as visible.
            double visibleRate = (visibleRatio * 1.0) / viewRect;
            // The comparison is >=, so a rate exactly equal to the minimum counts as visible.
            boolean isVisible = visibleRate >= minVisibleRate;
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [ViewVisibilityTracker] isViewVisible, visibleRate = " + visibleRate + "   isVisible = " + isVisible);
            return isVisible;
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("    >> [ViewVisibilityTracker] isViewVisible, Exception = ", e));
            return false;
        }
    }

}
