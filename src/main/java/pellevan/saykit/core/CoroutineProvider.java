/*
 * Declares access to a logger, the data store, and a coroutine scope.
 */
package pellevan.saykit.core;

import kotlinx.coroutines.CoroutineScope;

public interface CoroutineProvider {
    Logger getLogger();

    Analytics getDataStore();

    CoroutineScope getCoroutineScope();
}
