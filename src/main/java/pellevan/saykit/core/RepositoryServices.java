/*
 * Supplies activity tracking, a logger and the app-wide coroutine scope to a repository.
 */
package pellevan.saykit.core;

import kotlinx.coroutines.CoroutineScope;

public interface RepositoryServices {
    ActivityTracker getRepository();

    Logger getServiceProvider();

    CoroutineScope getAppScope();
}
