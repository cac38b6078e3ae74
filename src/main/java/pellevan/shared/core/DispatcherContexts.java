/*
 * Supplies the main, default and IO coroutine dispatchers, each behind a synchronized Kotlin lazy,
 * so the first read of a field resolves the dispatcher and later reads reuse it.
 */
package pellevan.shared.core;

import kotlin.Lazy;
import kotlin.LazyKt;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.MainCoroutineDispatcher;

public final class DispatcherContexts implements SharedCoroutineContexts {

    public final Lazy<MainCoroutineDispatcher> mainDispatcher = LazyKt.lazy(DispatcherContexts::getMainDispatcher);
    public final Lazy<CoroutineDispatcher> defaultDispatcher = LazyKt.lazy(DispatcherContexts::getDefaultDispatcher);
    public final Lazy<CoroutineDispatcher> ioDispatcher = LazyKt.lazy(DispatcherContexts::getIoDispatcher);

    public static CoroutineDispatcher getDefaultDispatcher() { return Dispatchers.getDefault(); }
    /**
     * getImmediate() gives the main dispatcher variant that runs a resumed coroutine right away
     * when already on the main thread instead of posting it.
     */
    public static MainCoroutineDispatcher getMainDispatcher() { return Dispatchers.getMain().getImmediate(); }
    public static CoroutineDispatcher getIoDispatcher() { return Dispatchers.getIO(); }
}
