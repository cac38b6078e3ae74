/*
 * Exposes a shared flow as a plain Flow. Each collect wraps the collector in a ForwardingCollector
 * before subscribing upstream.
 */
package pellevan.saykit.core

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow

class ForwardingFlow2(
    upstream: MutableSharedFlow<Any?>,
) : Flow<Any?> {

    val upstream: Flow<Any?> = upstream

    override suspend fun collect(collector: FlowCollector<Any?>) {
        upstream.collect(ForwardingCollector(collector))
    }
}
