/*
 * Forwards the owner's pending call events into owner.events; does nothing when no call is
 * pending.
 */
package pellevan.saykit.core

internal class EventCollector(
    private val owner: AdPlacementController
) {
    suspend fun collectEvents() {
        owner.pendingCall?.events?.collect(owner.events)
    }
}
