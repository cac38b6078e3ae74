/*
 * Forwards only true values to downstream and drops every false.
 */
package pellevan.saykit.core

import kotlinx.coroutines.flow.FlowCollector

class TruthyFilterCollector(
    private val downstream: FlowCollector<Any?>,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value)
            downstream.emit(value)
    }
}
