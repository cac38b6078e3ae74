package pellevan.saykit.core

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras
import pellevan.saykit.R

/** The actions screen: runs SayKit's debug actions (the mediation debugger). */
class DebugActionsViewModel(
    val application: Application,
    private val adManager: AdManager,
    handle: SavedStateHandle,
) : ThemedViewModel(handle) {

    init {
        items.value = listOf(
            LabelItem(SHOW_MEDIATION_DEBUGGER, application.getString(R.string.sk_debug_actions_show_mediation_debugger), null),
        )
    }

    override fun onItemClicked(item: TitledItem) {
        when (item.id) {
            SHOW_MEDIATION_DEBUGGER -> adManager.showMediationDebugger()
        }
    }

    companion object {
        @JvmField
        val marker: Int = 0
        private const val SHOW_MEDIATION_DEBUGGER = "actions_show_mediation_debugger"
    }
}

class DebugActionsViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        @Suppress("UNCHECKED_CAST")
        return DebugActionsViewModel(ServiceLocator.application.value, ServiceLocator.adManager.value, extras.createSavedStateHandle()) as T
    }
}
