/*
 * One-shot attach listener: once the watched view is attached to a window, it unregisters itself
 * and asks the framework to dispatch window insets again to a second view.
 */
package pellevan.shared.core;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

public final class InsetsApplyOnAttachListener implements View.OnAttachStateChangeListener {

    public final View view;
    public final View otherView;

    public InsetsApplyOnAttachListener(@NonNull View view, @NonNull View otherView) {
        this.view = view;
        this.otherView = otherView;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull View view) {
        // Unregistering before the request keeps later reattachments of the stored view from
        // requesting insets again.
        this.view.removeOnAttachStateChangeListener(this);
        ViewCompat.requestApplyInsets(otherView);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull View view) { /* NOOP */ }
}
