/*
 * Requests a fresh insets dispatch for a view the first time it is attached to a window.
 */
package pellevan.shared.core;

import android.view.View;

import androidx.core.view.ViewCompat;

public final class ApplyInsetsOnAttachListener implements View.OnAttachStateChangeListener {
    public final View view;

    public ApplyInsetsOnAttachListener(View view) {
        this.view = view;
    }

    @Override
    public final void onViewAttachedToWindow(View v) {
        // Unregisters first, so later detach and reattach cycles do not request insets again.
        this.view.removeOnAttachStateChangeListener(this);
        ViewCompat.requestApplyInsets(v);
    }

    @Override
    public final void onViewDetachedFromWindow(View v) {
    }
}
