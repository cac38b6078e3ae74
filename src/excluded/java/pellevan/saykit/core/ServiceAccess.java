/*
 * Supplies the shared coroutine scope, event bus, event store, config sync and secret store.
 */
package pellevan.saykit.core;

import kotlinx.coroutines.CoroutineScope;

public interface ServiceAccess {
    ScopeHolder getScopeHolder();
    EventBus getEventBus();
    CoroutineScope getScope();
    ChannelSdkObserver getEventStore();
    ConfigSync getConfigSync();
    SecretStore getSecretStore();
}
