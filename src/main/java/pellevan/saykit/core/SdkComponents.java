/*
 * Interface exposing a coroutine scope, a duration source and an SDK tracker.
 */
package pellevan.saykit.core;

import kotlinx.coroutines.CoroutineScope;

import pellevan.shared.platform.CurrentDuration;

public interface SdkComponents {
    CoroutineScope getCoroutineScope();

    CurrentDuration getCurrentDuration();

    SdkTracker getTracker();
}
