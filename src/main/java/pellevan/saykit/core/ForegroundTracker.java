/*
 * Collects foreground-state Booleans from a flow and turns each one into a debug log line and an
 * analytics event.
 */
package pellevan.saykit.core;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

/**
 * Logs each foreground change and reports "sk_app_minimized" (1 when in background, 0 otherwise).
 */
public final class ForegroundTracker implements FlowCollector {
    public final AppComponent2 owner;

    public ForegroundTracker(AppComponent2 foregroundOwner) {
        owner = foregroundOwner;
    }

    /**
     * The two branches differ only in the value they report, 0 for foreground and 1 for
     * background. Both return Unit so that emit can pass the result straight back.
     */
    public final Unit onForegroundChanged(boolean isForeground) {
        ((SayKitLogger) owner.getLogger()).logDebug("[LifecycleTracker][foreground] isForeground=" + isForeground);
        // Analytics comes from the owner on each call rather than being cached.
        Analytics analytics = owner.getAnalytics();
        String str = "sk_app_minimized";
        if (isForeground) {
            int value = 0;
            Analytics.logEvent(analytics, str, value, 0, 0, null, null, 1006);
            return Unit.INSTANCE;
        }
        int value = 1;
        Analytics.logEvent(analytics, str, value, 0, 0, null, null, 1006);
        return Unit.INSTANCE;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        // Never suspends. A value that is not a Boolean throws ClassCastException, and a null
        // value throws NullPointerException on unboxing.
        return onForegroundChanged(((Boolean) obj).booleanValue());
    }
}
