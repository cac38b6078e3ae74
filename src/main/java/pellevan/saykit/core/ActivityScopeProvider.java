package pellevan.saykit.core;

import kotlinx.coroutines.CoroutineScope;

/**
 * Exposes an activity tracker and an activity coroutine scope to dependent code.
 */
public interface ActivityScopeProvider {
    public abstract ActivityTracker activityTracker();

    public abstract CoroutineScope activityScope();
}
