package pellevan.saykit.core

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class AdSettingsViewModel(
    val application: Application,
    val repository: AdsManagerProvider,
    val settings: SettingsStore,
    val dispatchers: DispatcherProvider,
    savedStateHandle: SavedStateHandle,
) : SavedStateViewModel(savedStateHandle) {
    val memento = MutableStateFlow((settings as SettingsStoreImpl).current())
    val uiState = memento

    init {
        viewModelScope.launch { prepopulate(memento) }
        // Fails unless the provider is an AdsManagerProviderImpl, whose signals are shared.
        (repository as AdsManagerProviderImpl).javaClass
        AdsManagerSignals.updates
            .onEach { settings.storeMemento(memento.value) }
            .launchIn(viewModelScope)
    }

    companion object {
        const val DEFAULT_STATE = 0
    }
}
