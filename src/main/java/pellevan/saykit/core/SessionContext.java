/*
 * Declares getters for a Logger, an AdsListener and a CoroutineScope.
 */
package pellevan.saykit.core;

import kotlinx.coroutines.CoroutineScope;

public interface SessionContext {
    Logger getLogger();

    AdsListener getSender();

    CoroutineScope getScope();
}
