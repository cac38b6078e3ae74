/*
 * Turns the int context-menu flag in the runtime ads config into a Boolean and passes it to a
 * delegate block.
 */
package pellevan.saykit.core

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

internal class ContextMenuStateHolder(
    delegate: AppComponent2,
) : ContextMenuComponent, ContextMenuDependencies by delegate {

    private val contextMenuEnabled = MutableStateFlow(false)

    suspend fun refreshContextMenu() {
        // The launch is not awaited, so this returns before the block runs.
        IntUtils.toBoolean(adsManagerProvider.config.runtime.context_menu_enabled)
            .let { enabled -> backgroundScope.launch { updateContextMenuBlock(enabled) } }
    }
}
