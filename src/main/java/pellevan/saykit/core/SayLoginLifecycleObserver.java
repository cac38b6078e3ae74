/*
 * Lifecycle observer that ties the SayLogin dialog to its host's visibility.
 */
package pellevan.saykit.core;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import pellevan.saykit.feature.saylogin.ui.login.SayLoginDialog;

/**
 * Forwards the host's start and stop to the SayLogin dialog.
 */
public final class SayLoginLifecycleObserver implements DefaultLifecycleObserver {
    public final SayLoginDialog dialog;

    /**
     * Keeps a reference to the dialog for as long as the observer stays registered.
     */
    public SayLoginLifecycleObserver(SayLoginDialog sayLoginDialog) {
        dialog = sayLoginDialog;
    }

    @Override
    public final void onStart(LifecycleOwner lifecycleOwner) {
        SayLoginDialog.activityStarted(dialog);
    }

    @Override
    public final void onStop(LifecycleOwner lifecycleOwner) {
        SayLoginDialog.activityStopped(dialog);
    }
}
