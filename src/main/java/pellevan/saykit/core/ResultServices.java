/*
 * Supplies a deep link handler, logger, activity tracker and background coroutine scope.
 */
package pellevan.saykit.core;

import kotlinx.coroutines.CoroutineScope;

public interface ResultServices {
    DeepLinkHandler getDeepLinkHandler();

    Logger getLogger();

    ActivityTracker getActivityTracker();

    CoroutineScope getBackgroundScope();
}
