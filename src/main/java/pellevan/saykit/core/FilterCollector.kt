/*
 * Wraps a downstream collector and drops other events silently. Matching events suspend until the
 * downstream emit returns.
 */
package pellevan.saykit.core

import kotlinx.coroutines.flow.FlowCollector

// Passes on only FilteredAdEvent and RelayedAdEvent values.
class FilterCollector(
    val collector: FlowCollector<AdEvent>
) : FlowCollector<AdEvent> {
    override suspend fun emit(value: AdEvent) {
        if (value is FilteredAdEvent || value is RelayedAdEvent) {
            collector.emit(value)
        }
    }
}
