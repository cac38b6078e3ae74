package pellevan.saykit.core

import kotlinx.coroutines.CoroutineScope
import pellevan.shared.platform.AppSetId
import pellevan.shared.platform.AppSetIdProvider

internal class AppSetIdReporter(private val owner: AppSetIdOwner) {
    suspend fun reportAppSetId(scope: CoroutineScope) {
        val provider: AppSetIdProvider = owner.component.appSetIdProvider
        when (val appSetId = provider.getValue()) {
            is AppSetId.Value -> {
                val scopeCode = if (appSetId.scope == AppSetId.Scope.Developer) 1L else 0L
                owner.component.analytics.trackEvent("sk_app_set_id", value = scopeCode, text = appSetId.id)
            }

            is AppSetId.Error -> {
                owner.component.analytics.trackEvent("sk_app_set_id", error = appSetId.exception.toString())
            }

            null -> Unit
        }
    }
}
