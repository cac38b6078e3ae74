/*
 * Exposes a mutable shared flow as a read-only Flow, and wraps each collector in a
 * FilterCollector.
 */
package pellevan.saykit.core

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow

/** Collects [upstream] through a [FilterCollector] bound to [tag]. */
internal class FilteredSharedFlow<T>(
    upstream: MutableSharedFlow<T>,
    private val tag: String
) : Flow<T> {

    private val upstream: Flow<T> = upstream

    /**
     * Every collect builds its own FilterCollector around the given collector.
     */
    override suspend fun collect(collector: FlowCollector<T>) =
        upstream.collect(FilterCollector(collector as FlowCollector<AdEvent>) as FlowCollector<T>)
}
