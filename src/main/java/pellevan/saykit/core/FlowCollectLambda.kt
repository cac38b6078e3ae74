package pellevan.saykit.core

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Collects the source flow, relaying its values to the given collector
class FlowCollectLambda(private val flow: Flow<Any?>) : suspend (FlowCollector<Any?>) -> Unit {

    /**
     * Suspends until the source flow completes. Each invocation starts a fresh collection.
     */
    override suspend fun invoke(collector: FlowCollector<Any?>) {
        flow.collect(ForwardingCollector(collector))
    }
}
