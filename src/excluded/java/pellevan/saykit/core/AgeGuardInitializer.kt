/*
 * Decides how the age manager starts once config is loaded. With the age_guard flag on, it marks
 * an active state as active, and if the stored status is true it refreshes the status and then
 * stays suspended until cancelled. With the flag off, it only observes status when a state is
 * active or has a true status.
 */
package pellevan.saykit.core

import java.util.concurrent.CancellationException
import kotlinx.coroutines.awaitCancellation

internal class AgeGuardInitializer(private val manager: AgeManager) {

    suspend fun initAfterConfig() {
        try {
            val isAgeGuard = manager.dependencies.settings.config.runtime.age_guard.isEnabled()
            val ageState = manager.ageState
            if (isAgeGuard) {
                if (ageState != null && ageState.active) {
                    manager.updateStatus(active = true)
                }
            } else {
                if (ageState != null && (ageState.active || ageState.status == true)) {
                    manager.observeStatus()
                }
                return
            }

            if (manager.ageState?.status != true) {
                return
            }

            manager.refreshStatus()
            // suspends until the scope is cancelled
            awaitCancellation()
        } catch (ce: CancellationException) {
            // Rethrown so that cancelling the scope still ends the coroutine instead of being
            // logged as an error.
            throw ce
        } catch (t: Throwable) {
            manager.dependencies.errorLogger.log(TAG, "initAfterConfig", error = t)
        }
    }

    companion object {
        private const val TAG = "AgeManager"
    }
}
