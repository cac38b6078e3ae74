/*
 * Forwards only false values downstream; true values are dropped without reaching the downstream
 * collector.
 */
package pellevan.saykit.core

import kotlinx.coroutines.flow.FlowCollector

class BooleanFilterCollector(
    private val downstream: FlowCollector<Boolean>
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (!value) downstream.emit(value)
    }
}
