/*
 * Exposes three ad switches built from the AdsFlags in memento. Toggling a switch copies memento
 * with that one flag changed and fires AdsManagerSignals.updates. Every update signal, whether it
 * comes from here or elsewhere, saves memento through settings.storeMemento.
 */
package pellevan.saykit.core

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import pellevan.saykit.R

class AdSettingsViewModel(
    val application: Application,
    val repository: AdsManagerProvider,
    val settings: SettingsStore,
    val dispatchers: DispatcherProvider,
    savedStateHandle: SavedStateHandle,
) : SavedStateViewModel(savedStateHandle) {
    /**
     * Throws ClassCastException unless settings is a SettingsStoreImpl. The flow starts from the
     * store's current flags.
     */
    val memento = MutableStateFlow((settings as SettingsStoreImpl).current())
    /**
     * adsState is the same flow object as memento, so every write to memento shows through
     * adsState.
     */
    val adsState = memento

    init {
        viewModelScope.launch { prepopulate(memento) }
        // Fails unless the provider is an AdsManagerProviderImpl, whose signals are shared.
        (repository as AdsManagerProviderImpl).javaClass
        // The collection lasts as long as viewModelScope. It saves whatever memento holds at the
        // moment each signal is handled.
        AdsManagerSignals.updates
            .onEach { settings.storeMemento(memento.value) }
            .launchIn(viewModelScope)
    }

    private fun prepopulate(flags: StateFlow<AdsFlags>) {
        flags.value.let {
            items.value = listOf(
                SwitchableItem(SettingsStoreImpl.BANNER_ENABLED, application.getString(R.string.sk_debug_ads_banner_enabled), it.isBannerEnabled, null),
                SwitchableItem(SettingsStoreImpl.INTERSTITIAL_ENABLED, application.getString(R.string.sk_debug_ads_interstitial_enabled), it.isInterstitialEnabled, null),
                SwitchableItem(SettingsStoreImpl.REWARDED_ENABLED, application.getString(R.string.sk_debug_ads_rewarded_enabled), it.isRewardedEnabled, null),
            )
        }
    }

    override fun setItemSelected(item: SwitchableItem, selected: Boolean) {
        super.setItemSelected(item, selected)
        // An unknown id returns before memento changes or any signal is sent, although the
        // superclass has already recorded the selection.
        memento.value = when (item.id) {
            SettingsStoreImpl.BANNER_ENABLED -> memento.value.copy(isBannerEnabled = selected)
            SettingsStoreImpl.INTERSTITIAL_ENABLED -> memento.value.copy(isInterstitialEnabled = selected)
            SettingsStoreImpl.REWARDED_ENABLED -> memento.value.copy(isRewardedEnabled = selected)
            else -> return
        }
        AdsManagerSignals.updates.tryEmit(Unit)
    }

    companion object {
        const val DEFAULT_STATE = 0
    }
}
