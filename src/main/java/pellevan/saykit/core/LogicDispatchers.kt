/*
 * Supplies the SDK's coroutine contexts. Each is created on first access and then reused by this
 * instance.
 */
package pellevan.saykit.core

import java.util.concurrent.Executors
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher

class LogicDispatchers : DispatcherProvider {
    /**
     * Work sent here runs one task at a time on a single thread named SayKitLogic, in submission
     * order.
     */
    override val logicDispatcher: CoroutineContext by lazy {
        createSingleThreadDispatcher()
    }
    /**
     * The immediate variant runs a resumed coroutine at once when the caller is already on the
     * main thread, instead of posting it.
     */
    override val mainDispatcher: MainCoroutineDispatcher by lazy {
        getMainDispatcher()
    }
    override val defaultDispatcher: CoroutineDispatcher by lazy {
        getDefaultDispatcher()
    }
    override val ioDispatcher: CoroutineDispatcher by lazy {
        getIoDispatcher()
    }
    /**
     * At most five coroutines run here at once, and they borrow threads from the IO dispatcher.
     */
    override val parallelDispatcher: CoroutineContext by lazy {
        ioDispatcher.limitedParallelism(5)
    }

    /**
     * The thread is a daemon, so it does not keep the JVM alive when other threads end.
     */
    private fun createSingleThreadDispatcher(): ExecutorCoroutineDispatcher =
        Executors.newSingleThreadScheduledExecutor { runnable ->
            Thread(runnable, "SayKitLogic").apply { isDaemon = true }
        }.asCoroutineDispatcher()

    private companion object {
        private fun getMainDispatcher(): MainCoroutineDispatcher = Dispatchers.Main.immediate

        private fun getIoDispatcher(): CoroutineDispatcher = Dispatchers.IO

        private fun getDefaultDispatcher(): CoroutineDispatcher = Dispatchers.Default
    }
}
