/*
 * Forwards matching values to the wrapped collector and drops the rest. It suspends only while
 * forwarding a value.
 */
package pellevan.saykit.core

import kotlinx.coroutines.flow.FlowCollector

// Passes on only RequestEvent values.
class RequestFilterCollector(
    val collector: FlowCollector<Any?>
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        if (value is RequestEvent) {
            collector.emit(value)
        }
    }
}
