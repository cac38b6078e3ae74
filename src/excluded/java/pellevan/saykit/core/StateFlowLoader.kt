/*
 * Replaces the holder's state flow value with the result of the holder's load().
 */
package pellevan.saykit.core

import kotlinx.coroutines.CoroutineScope

internal class StateFlowLoader(
    private val owner: StateFlowHolder,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val holder = owner
        val initialState = StateFlowHolder.INITIAL_STATE
        holder.state.value = holder.load()
    }
}
