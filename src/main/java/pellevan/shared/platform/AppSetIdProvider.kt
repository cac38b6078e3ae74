package pellevan.shared.platform

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlin.time.Duration

/**
 * Raw app set id provider.
 */
interface AppSetIdProvider {
    /**
     * The shared request runs in sharedCoroutineScopeWork, so cancelling that scope cancels it for
     * every caller.
     */
    interface Dependencies {
        val sharedCoroutineScopeWork: CoroutineScope
        val context: Context
    }

    /**
     * Asynchronously request the app set id info.
     * All callers share a single request.
     * @return [AppSetId.Value] on success, [AppSetId.Error] on failure or when the timeout is reached.
     */
    suspend fun getValue(
        timeout: Duration = Duration.INFINITE,
    ): AppSetId
}

/**
 * Instantiate [AppSetIdProvider].
 * @param dependencies See [AppSetIdProvider.Dependencies].
 */
fun AppSetIdProvider(
    dependencies: AppSetIdProvider.Dependencies,
): AppSetIdProvider = AppSetIdProviderImpl(
    dependencies = dependencies,
)
