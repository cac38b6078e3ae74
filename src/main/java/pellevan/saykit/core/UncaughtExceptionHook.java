/*
 * Installs a process-wide handler that reports uncaught exceptions to a callback and then passes
 * them on to the handler that was in place before.
 */
package pellevan.saykit.core;

import kotlin.jvm.functions.Function1;

public final class UncaughtExceptionHook implements ExceptionHandlerInstaller {
    public final void install(final Function1 callback) {
        // The previous handler is captured at install time, so calling install twice chains both
        // callbacks, with the later one run first.
        final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            dispatchUncaught(callback, previousHandler, thread, throwable);
        });
    }

    /**
     * The callback runs before the previous handler; if the callback throws, the previous handler
     * is never reached. With no previous handler, only the callback runs.
     */
    public static final void dispatchUncaught(Function1 callback, Thread.UncaughtExceptionHandler previousHandler, Thread thread, Throwable throwable) {
        callback.invoke(throwable);
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
