/*
 * Relays a lifecycle owner's start and stop events to an InfoLifecycleHolder as startTracking and
 * stopTracking; every other lifecycle callback keeps the interface's default behavior.
 */
package pellevan.shared.platform.info;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

public final class LifecycleForwarder implements DefaultLifecycleObserver {
    public final InfoLifecycleHolder tracker;

    public LifecycleForwarder(InfoLifecycleHolder tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void onStart(LifecycleOwner lifecycleOwner) {
        this.tracker.startTracking();
    }

    @Override
    public final void onStop(LifecycleOwner lifecycleOwner) {
        this.tracker.stopTracking();
    }
}
