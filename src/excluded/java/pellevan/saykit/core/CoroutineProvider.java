package pellevan.saykit.core;

import kotlinx.coroutines.CoroutineScope;

public interface CoroutineProvider {
    Logger getLogger();

    AdEventLogger getDataStore();

    CoroutineScope getCoroutineScope();
}
