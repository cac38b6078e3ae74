/*
 * On false, launches DisabledStateLambda in the view model's scope, cancelled when it is cleared;
 * true does nothing.
 */
package pellevan.saykit.core

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class ToggleLaunchLambda(
    val viewModel: ToggleViewModel
) : suspend (Boolean) -> Unit {
    override suspend fun invoke(enable: Boolean) {
        if (!enable) {
            viewModel.viewModelScope.launch(block = DisabledStateLambda(viewModel))
        }
    }
}
