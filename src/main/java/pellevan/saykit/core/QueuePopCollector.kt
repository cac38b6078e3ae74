package pellevan.saykit.core

import kotlinx.coroutines.flow.FlowCollector

internal class QueuePopCollector(
    private val collector: FlowCollector<AdResultBase?>,
    private val queue: AdPlacementController,
): FlowCollector<List<AdResultBase?>> {
    // Each upstream emission hands on the head of the pending queue, or null when it is empty.
    override suspend fun emit(value: List<AdResultBase?>) {
        // The emitted list itself is ignored. Only the timing of each emission matters.
        val pending = queue.loadedAds.value
        val next = if (pending.isEmpty()) {
            null
        } else {
            // The head is removed by writing the shortened list back.
            pending.first().also { queue.loadedAds.value = pending.drop(1) }
        }
        collector.emit(next)
    }
}
