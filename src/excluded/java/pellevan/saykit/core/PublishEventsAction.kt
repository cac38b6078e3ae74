/*
 * Emits the given event list once to the owner's logEvents flow.
 */
package pellevan.saykit.core

class PublishEventsAction(
    val owner: MediationConfigManager,
    val events: List<Any>,
) {
    suspend fun run() {
        owner.logEvents.emit(events)
    }
}
