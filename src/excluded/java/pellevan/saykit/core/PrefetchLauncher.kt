/*
 * Waits for the startup state to report ready, and only then reads the current app state's
 * placements and passes them to the placement controller's update.
 */
package pellevan.saykit.core

import kotlinx.coroutines.CoroutineScope

internal class PrefetchLauncher(
    private val owner: InPlayAdManager,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val startupState = owner.components.startupState
        startupState.awaitReady()
        val controller = owner.components.placementController
        val placements = (owner.components.appState as AppComponents)
            .current().placements
        (controller as AdPlacementController).update(placements)

    }
}
