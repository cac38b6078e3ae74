package pellevan.saykit.core

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SourceListViewModel(
    val localizer: Localizer,
    savedStateHandle: SavedStateHandle,
) : SavedStateViewModel(savedStateHandle) {
    init {
        viewModelScope.launch {
            loadEntries()
        }
    }

    suspend fun loadEntries(): List<SourceEntry> {
        return (localizer as LocalizerImpl).supportedLanguages.mapNotNull { language ->
            val store = localizer as LocalizerImpl
            val localized = withContext((store.dependencies.getDispatchers() as DispatcherProviderImpl).background.value as CoroutineDispatcher) {
                store.readLocalized(language)
            }
            localized?.let {
                SourceEntry(it.ref, it.ref, it.locale, null)
            }
        }
    }

    companion object {
        const val DEFAULT_STATE = 0
    }
}
