/*
 * Requests the app set id from Play services once and shares the result with every caller. Under a
 * mutex, getValue obtains a single Deferred started in the shared work scope, which turns any
 * non-cancellation failure into AppSetId.Error. Each caller then waits with its own timeout.
 */
package pellevan.shared.platform

import com.google.android.gms.appset.AppSet
import com.google.android.gms.appset.AppSetIdInfo
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.time.Duration
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull
import pellevan.shared.util.trimOrNullIfBlank

internal class AppSetIdProviderImpl(
    dependencies: AppSetIdProvider.Dependencies,
) : AppSetIdProvider, AppSetIdProvider.Dependencies by dependencies {
    private val mutex = Mutex()
    /**
     * Once set, this is never cleared, so an Error result is also returned to all later callers.
     */
    private var deferred: Deferred<AppSetId>? = null

    /**
     * If trimOrNullIfBlank yields null, checkNotNull throws, and the async block reports this as
     * AppSetId.Error; unrecognised scope codes map to Unknown.
     */
    private fun AppSetIdInfo.toAppSetId(): AppSetId.Value = AppSetId.Value(
        id = checkNotNull(this.id.trimOrNullIfBlank()) { "App set id is blank" },
        scope = when (this.scope) {
            AppSetIdInfo.SCOPE_APP -> AppSetId.Scope.App
            AppSetIdInfo.SCOPE_DEVELOPER -> AppSetId.Scope.Developer
            else -> AppSetId.Scope.Unknown
        },
    )

    private suspend fun awaitAppSetIdInfo(): AppSetIdInfo = suspendCancellableCoroutine { continuation ->
        val task = AppSet.getClient(context).appSetIdInfo
        task.addOnSuccessListener { info -> continuation.resume(info) }
        task.addOnFailureListener { exception -> continuation.resumeWithException(exception) }
        task.addOnCanceledListener { continuation.cancel() }
    }

    private suspend fun getOrStartDeferred(): Deferred<AppSetId> = mutex.withLock {
        deferred ?: sharedCoroutineScopeWork.async {
            try {
                awaitAppSetIdInfo().toAppSetId()
            } catch (e: CancellationException) {
                throw e
            } catch (t: Throwable) {
                AppSetId.Error(t)
            }
        }.also {
            deferred = it
        }
    }

    override suspend fun getValue(timeout: Duration): AppSetId {
        val deferred = getOrStartDeferred()
        // A timeout ends only this caller's wait; the shared request keeps running for other
        // callers.
        return withTimeoutOrNull(timeout) { deferred.await() }
            ?: AppSetId.Error(TimeoutException("App set id was not received within $timeout"))
    }
}
