/*
 * Reads the owner's current duration in the caller's context, then runs the owner's delayed block
 * with it on the logic dispatcher.
 */
package pellevan.saykit.core

import kotlinx.coroutines.withContext

internal class DelayedWithContextAction(
    private val owner: DelayedOwner,
) {
    internal suspend fun run() {
        val duration = owner.component.currentDuration
        withContext(owner.component.dispatchers.logicDispatcher.value) {
            owner.delayedBlock(duration)
        }
    }
}
