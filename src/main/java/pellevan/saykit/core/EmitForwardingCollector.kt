/*
 * Lets an AdInfo collector collect RewardedLoaded events by emitting each event's ad downstream.
 */
package pellevan.saykit.core

import kotlinx.coroutines.flow.FlowCollector

internal class EmitForwardingCollector(private val downstream: FlowCollector<AdInfo>) : FlowCollector<RewardedLoaded> {
    override suspend fun emit(value: RewardedLoaded) = downstream.emit(value.ad)
}
