package pellevan.saykit.core;

import kotlinx.coroutines.CoroutineScope;

/**
 * Supplies module-level services: a ModuleTagJ, logging, analytics, the ads manager provider and a
 * coroutine scope.
 */
public interface ModuleDependencies {
    public abstract ModuleTagJ moduleTagJ();

    public abstract Logger logger();

    public abstract Analytics analytics();

    public abstract AdsManagerProvider adsManagerProvider();

    public abstract CoroutineScope scope();
}
