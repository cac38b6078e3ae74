/*
 * Bundles dispatchers, a logger, a coroutine scope and a storage backend for one service.
 */
package pellevan.saykit.core;

import kotlinx.coroutines.CoroutineScope;

public interface ServiceContext {
    DispatcherProvider getDispatchers();

    Logger getServiceProvider();

    CoroutineScope getScope();

    StorageBackend getStorage();
}
