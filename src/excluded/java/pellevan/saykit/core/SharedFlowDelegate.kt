/*
 * Keeps a nullable state and an unbuffered events flow whose emit suspends until current
 * subscribers take the value.
 */
package pellevan.saykit.core

import kotlinx.coroutines.flow.MutableSharedFlow

class SharedFlowDelegate(
    val delegate: AppComponent2
) : MarkerD, ResultServices by delegate {

    val events: MutableSharedFlow<Any> = MutableSharedFlow()
    var state: ResultState? = null
}
