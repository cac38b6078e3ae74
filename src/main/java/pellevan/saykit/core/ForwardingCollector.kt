package pellevan.saykit.core

import kotlinx.coroutines.flow.FlowCollector

/** Passes each value on to [downstream]. */
class ForwardingCollector<T>(private val downstream: FlowCollector<T>) : FlowCollector<T> {
    override suspend fun emit(value: T) = downstream.emit(value)
}
