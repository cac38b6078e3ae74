/*
 * Coroutine exception handler that swallows every uncaught exception, so coroutines in a context
 * carrying it fail silently instead of reaching the thread's uncaught-exception handler.
 */
package pellevan.shared.core;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineExceptionHandler;

import org.jetbrains.annotations.NotNull;

public final class NoOpExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {

    public NoOpExceptionHandler(CoroutineExceptionHandler.Key key) {
        // The key passed here is the slot this element fills in a coroutine context; coroutine
        // builders look the handler up there.
        super(key);
    }

    @Override
    public void handleException(@NotNull CoroutineContext coroutineContext, @NotNull Throwable throwable) {
        // Intentionally do nothing
    }
}
