/*
 * Exposes three getters: an event store, a coroutine scope and a repository.
 */
package pellevan.saykit.core;

import kotlinx.coroutines.CoroutineScope;

public interface CoroutineScopeProvider {

    EventStorage getStore();

    CoroutineScope getScope();

    MarkerFive getRepository();
}
