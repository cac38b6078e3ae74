/*
 * Exposes an activity tracker and a background coroutine scope.
 */
package pellevan.saykit.core;

import kotlinx.coroutines.CoroutineScope;

public interface LogSource {
    ActivityTracker getActivityTracker();

    CoroutineScope getBackgroundScope();
}
