/*
 * Mirrors the app's start and stop lifecycle events into the holder's isStarted flag, logging each
 * change.
 */
package pellevan.saykit.core;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

public final class AppLifecycleObserver implements DefaultLifecycleObserver {
    public final ApplicationLifecycle holder;

    public AppLifecycleObserver(ApplicationLifecycle lifecycle) {
        this.holder = lifecycle;
    }

    @Override // androidx.lifecycle.DefaultLifecycleObserver
    public final void onStart(LifecycleOwner owner) {
        // Casts the logger to SayKitLogger below, so the holder's logger must be that type or a
        // ClassCastException follows.
        Logger logger = (Logger) this.holder.dependencies.getLogger();
        ((SayKitLogger) logger).logDebug("[ApplicationLifecycle][onStart]");
        // Set on every start callback, so repeated starts leave the flag true.
        this.holder.isStarted.setValue(Boolean.TRUE);
    }

    @Override // androidx.lifecycle.DefaultLifecycleObserver
    public final void onStop(LifecycleOwner owner) {
        Logger logger = (Logger) this.holder.dependencies.getLogger();
        ((SayKitLogger) logger).logDebug("[ApplicationLifecycle][onStop]");
        // Cleared on stop; readers see false until the next onStart.
        this.holder.isStarted.setValue(Boolean.FALSE);
    }
}
