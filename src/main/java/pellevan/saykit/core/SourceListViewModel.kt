/*
 * Fills the inherited items with one SourceEntry for each supported language whose localized data
 * can be read. The list is loaded once, in viewModelScope, when the view model is created.
 */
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
            items.value = loadEntries()
        }
    }

    suspend fun loadEntries(): List<SourceEntry> {
        return (localizer as LocalizationImpl).supportedLanguages.mapNotNull { language ->
            val store = localizer as LocalizationImpl
            // The languages are read one after another, each on the I/O dispatcher. A null read
            // drops that language from the list.
            val localized = withContext(ServiceLocator.dispatcherProvider.value.ioDispatcher as CoroutineDispatcher) {
                store.readLocalized(language)
            }
            localized?.let {
                SourceEntry(it.language, it.language, it.hash, null)
            }
        }
    }

    companion object {
        const val DEFAULT_STATE = 0
    }
}
