/*
 * Wraps an upstream flow so that each collection goes through a ForwardingCollector around the
 * caller's collector.
 */
package pellevan.saykit.core

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class FilteredFlow<T>(private val upstream: Flow<T>) : Flow<T> {
    override suspend fun collect(collector: FlowCollector<T>) = upstream.collect(ForwardingCollector(collector))
}
