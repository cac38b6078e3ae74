/*
 * Passes only FlowEvent values on to the downstream collector and drops every other value.
 */
package pellevan.saykit.core

import kotlinx.coroutines.flow.FlowCollector

class FilterCollector2(val downstream: FlowCollector<Any?>) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        if (value is FlowEvent) downstream.emit(value)
    }
}
