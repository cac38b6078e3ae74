/*
 * Reports when a view comes on screen or leaves it, calling onVisible and onInvisible only when
 * its visible flag changes. Construction registers an AttachStateListener. After attach, scroll
 * changes in the view tree, and the attach itself, call scheduleCheck, which throttles and
 * debounces checkVisibility on the main thread. Detach forces onInvisible if the view was visible
 * and removes the scroll listener.
 */
package com.vallania.sdk.flow.components.helper;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;

import com.vallania.sdk.flow.components.video.VisibilityCallback;

public final class ViewVisibilityTracker {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final View view;
    
    public VisibilityCallback callback;
    public ViewTreeObserver.OnScrollChangedListener scrollListener;
    /**
     * A single stable runnable, so removeCallbacks can cancel the pending trailing check.
     */
    public final Runnable checkRunnable = () -> ViewVisibilityTracker.this.checkVisibility();
    /**
     * Wall-clock time of the last immediate check, used to throttle immediate checks.
     */
    public long lastCheckTime = 0;
    /**
     * Last reported state, shared with AttachStateListener, which clears it on detach.
     */
    public boolean visible = false;

    public ViewVisibilityTracker(View view, VisibilityCallback visibilityCallback) {
        this.view = view;
        this.callback = visibilityCallback;
        observeView(view);
    }

    public final void checkVisibility() {
        try {
            View view = this.view;
            if (view != null && this.callback != null) {
                boolean isVisible = false;
                
                float percentage = 0.0f;
                
                try {
                    // The visible share is the clipped on-screen area divided by the full view
                    // area. For example, a 100x200 view with a 100x50 region showing gives 5000 /
                    // 20000 = 0.25.
                    if (view.isShown()) {
                        Rect rect = new Rect();
                        if (view.getGlobalVisibleRect(rect)) {
                            int visibleArea = rect.width() * rect.height();
                            int totalArea = view.getWidth() * view.getHeight();
                            if (totalArea > 0) {
                                percentage = (visibleArea * 1.0f) / totalArea;
                            }
                        }
                    }
                } catch (Exception e) {
                    percentage = 0.0f;
                }
                
                // Any share above zero counts as visible. A view that is not shown, has zero size,
                // or whose lookup failed counts as invisible.
                isVisible = percentage > 0.0f;
                
                // Only transitions trigger callbacks, so repeated checks in the same state stay
                // silent.
                if (isVisible && !this.visible) {
                    this.visible = true;
                    this.callback.onVisible();
                } else if (!isVisible && this.visible) {
                    this.visible = false;
                    this.callback.onInvisible();
                }
            }
        } catch (Exception e) {
        }
    }

    public final void addScrollListener(View view) {
        try {
            ViewTreeObserver observer = view.getViewTreeObserver();
            // A dead observer is skipped, and nothing is added before observeView has created the
            // listener.
            if (observer.isAlive() && this.scrollListener != null) {
                observer.addOnScrollChangedListener(this.scrollListener);
            }
        } catch (Exception e) {
        }
    }

    public final void observeView(View view) {
        if (view != null) {
            try {
                // The scroll listener simply calls scheduleCheck.
                this.scrollListener = this::scheduleCheck;
                // Construction does not register the scroll listener itself; AttachStateListener
                // does that on attach.
                view.addOnAttachStateChangeListener(new AttachStateListener(this));
            } catch (Exception e) {
            }
        }
    }

    public final void scheduleCheck() {
        try {
            // Trailing check 100 ms after the last call
            if (this.checkRunnable != null) {
                this.handler.removeCallbacks(this.checkRunnable);
                this.handler.postDelayed(this.checkRunnable, 100L);
            }
            // Immediate check, at most once per 100 ms
            long currentTime = System.currentTimeMillis();
            // For example, calls at 0, 40 and 120 ms run immediate checks at 0 and 120, because 40
            // is within 100 ms of 0. The trailing check then runs once, at 220.
            if (currentTime - this.lastCheckTime >= 100L) {
                this.lastCheckTime = currentTime;
                // The check is posted to the main handler rather than run inline, so it runs on
                // the main thread after the current message.
                this.handler.post(this::checkVisibility);
            }
        } catch (Exception e) {
        }
    }

    public final void removeScrollListener(View view) {
        try {
            ViewTreeObserver observer = view.getViewTreeObserver();
            // This undoes what addScrollListener did, using the observer of the view passed in.
            if (observer.isAlive() && this.scrollListener != null) {
                observer.removeOnScrollChangedListener(this.scrollListener);
            }
        } catch (Exception e) {
        }
    }
}
