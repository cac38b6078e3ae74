package pellevan.saykit.core

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import pellevan.saykit.R

/** The actions screen: runs SayKit's debug actions (the mediation debugger, an interstitial, the skip rules switch). */
class DebugActionsViewModel(
    val application: Application,
    private val adManager: AdManager,
    handle: SavedStateHandle,
) : ThemedViewModel(handle) {
    private val host get() = (adManager as AdManagerImpl).dependencies

    init {
        items.value = listOf(
            LabelItem(SHOW_MEDIATION_DEBUGGER, application.getString(R.string.sk_debug_actions_show_mediation_debugger), null),
            LabelItem(SHOW_INTERSTITIAL, application.getString(R.string.sk_debug_actions_show_interstitial), null),
            SwitchableItem(SettingsStoreImpl.IGNORE_SKIP_RULES, application.getString(R.string.sk_debug_actions_disable_skip_rules), host.debugMenu.ignoreSkipRules, null),
        )
    }

    override fun onItemClicked(item: TitledItem) {
        when (item.id) {
            SHOW_MEDIATION_DEBUGGER -> adManager.showMediationDebugger()
            SHOW_INTERSTITIAL -> viewModelScope.launch { ShowInterstitialAction(host.adFullscreenManager as AdManagerFullscreen, DEBUG_PLACEMENT).run() }
        }
    }

    override fun setItemSelected(item: SwitchableItem, selected: Boolean) {
        super.setItemSelected(item, selected)
        @Suppress("UNCHECKED_CAST")
        viewModelScope.launch(block = IgnoreSkipRulesAction(host, selected, null) as suspend CoroutineScope.() -> Unit)
    }

    companion object {
        @JvmField
        val marker: Int = 0
        private const val SHOW_MEDIATION_DEBUGGER = "actions_show_mediation_debugger"
        private const val SHOW_INTERSTITIAL = "actions_show_interstitial"
        private const val DEBUG_PLACEMENT = "debug"
    }
}

/** What [IgnoreSkipRulesAction] keeps its switch in. */
interface SkipRulesHost {
    val settings: SettingsStoreImpl
}

class DebugActionsViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        @Suppress("UNCHECKED_CAST")
        return DebugActionsViewModel(ServiceLocator.application.value, ServiceLocator.adManager.value, extras.createSavedStateHandle()) as T
    }
}
