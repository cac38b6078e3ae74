/*
 * Wraps each downstream collector in FlowCollectorMapper and collects the string source through
 * it, exposing the source as a Flow of Any?.
 */
package pellevan.saykit.core

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class MappingFlow(private val source: SourceAdapter<String>) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        source.collect(FlowCollectorMapper(collector))
    }
}
