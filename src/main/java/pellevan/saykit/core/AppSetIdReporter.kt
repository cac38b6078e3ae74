/*
 * Reports the platform app set id as a single "sk_app_set_id" event. A value sends a scope code
 * and the id, an error sends the exception text, and null sends nothing.
 */
package pellevan.saykit.core

import kotlinx.coroutines.CoroutineScope
import pellevan.shared.platform.AppSetId
import pellevan.shared.platform.AppSetIdProvider

internal class AppSetIdReporter(private val owner: AppDependencies2) {
    suspend fun reportAppSetId(scope: CoroutineScope) {
        val provider: AppSetIdProvider = owner.appSetIdProvider
        when (val appSetId = provider.getValue()) {
            is AppSetId.Value -> {
                // The Developer scope maps to 1, and any other scope maps to 0.
                val scopeCode = if (appSetId.scope == AppSetId.Scope.Developer) 1L else 0L
                owner.analytics().track("sk_app_set_id", param1 = scopeCode, extra1 = appSetId.id)
            }

            is AppSetId.Error -> {
                owner.analytics().track("sk_app_set_id", extra2 = appSetId.exception.toString())
            }

            null -> Unit
        }
    }
}
