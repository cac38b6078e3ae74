package pellevan.saykit.core

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import pellevan.saykit.R

/** The debug menu: a row per listed [DebugMenuItem], the app's system settings and the game's own debug menu. */
class DebugMenuViewModel(
    val application: Application,
    handle: SavedStateHandle,
    private val debugManager: DebugManagerImpl,
) : SavedStateViewModel(handle) {

    init {
        items.value = DebugMenuItem.all.mapNotNull { item ->
            item.title?.let { LabelItem(item.id, application.getString(it), null) }
        } + listOf(
            LabelItem("application_settings", application.getString(R.string.sk_debug_screen_application_settings), null),
            LabelItem("action_open_unity", application.getString(R.string.sk_debug_action_open_unity_debug_menu), null),
        )
    }

    fun onOpenUnityClicked() {
        debugManager.openUnityDebugMenuRequest.tryEmit(Unit)
    }
}
