/*
 * Returns a ServiceDisabled error without touching dependencies when the service is off; otherwise
 * runs the status use case on its logic dispatcher with forceRefresh.
 */
package pellevan.saykit.core

import kotlinx.coroutines.withContext

internal class ServiceStatusRequest(
    private val settings: StatusService,
    private val forceRefresh: Boolean
) {
    suspend operator fun invoke(): StatusResult {
        if (!settings.isEnabled) {
            return StatusResult(StatusError(ResultCode.ServiceDisabled, null))
        }

        val usecase = settings.dependencies.serviceStatusUseCase()

        return withContext(usecase.dependencies.dispatchers().logicDispatcher) {
            usecase(forceRefresh)
        }
    }
}
