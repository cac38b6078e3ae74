package pellevan.saykit.core

import androidx.lifecycle.ProcessLifecycleOwner
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Whether the app is started (in the foreground), as the process lifecycle tells [AppLifecycleObserver]. */
class ApplicationLifecycle(@JvmField val dependencies: AppComponent2) {
    @JvmField
    val isStarted = MutableStateFlow(false)
}

/** Puts a handler of uncaught exceptions in place ([UncaughtExceptionHook]). */
interface ExceptionHandlerInstaller

/** Watches the main thread for hangs ([AnrWatchdog]). */
interface AnrHandler

/**
 * SayKit's watch over the app from its start: follows the process lifecycle ([lifecycle]; [ForegroundTracker] reports
 * it as sk_app_minimized events), reports an uncaught exception as a crash_report event and, once the remote config
 * turns runtime.anr_service_enabled on, a main thread that stays busy for runtime.anr_service_timeout seconds as an
 * anr event (param1: whether the app was started).
 */
class AppWatch(private val deps: AppComponent2) {
    val lifecycle = ApplicationLifecycle(deps)

    @Volatile
    private var anrWatched = false

    suspend fun start() {
        withContext(deps.dispatchers.mainDispatcher) {
            ProcessLifecycleOwner.get().lifecycle.addObserver(AppLifecycleObserver(lifecycle))
        }
        deps.coroutineScopeLogic.launch { lifecycle.isStarted.collect(ForegroundTracker(deps)) }
        UncaughtExceptionHook().install { error: Throwable ->
            deps.eventTracker.track("crash_report", extra1 = error.stackTraceToString().take(MAX_TRACE))
        }
    }

    fun watchAnr() {
        val runtime = RemoteConfigStorage.config.runtime
        if (anrWatched || !isTrue(runtime.anr_service_enabled) || runtime.anr_service_timeout <= 0) return
        anrWatched = true
        AnrWatchdog().startWatchdog(runtime.anr_service_timeout * 1000L) { error: Throwable ->
            deps.eventTracker.track("anr", param1 = if (lifecycle.isStarted.value) 1L else 0L, extra1 = error.stackTraceToString().take(MAX_TRACE))
        }
    }

    private companion object {
        const val MAX_TRACE = 3000
    }
}
