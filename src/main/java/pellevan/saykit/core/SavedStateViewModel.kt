/*
 * Base view model for list screens. Subclasses fill items, and uiState combines them with the
 * search query through ConfigCombiner. events and actions carry one-off signals.
 */
package pellevan.saykit.core

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.google.gson.Gson

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

abstract class SavedStateViewModel(
    handle: SavedStateHandle,
) : ViewModel() {
    private val gson = Gson()

    /**
     * A missing ARG_MODE, or one the converter maps to null, falls back to Light.
     */
    val themeMode: ThemeMode = handle.get<Int>("ARG_MODE")
        ?.let(ThemeMode.converter::fromValue)
        ?: ThemeMode.Light

    @JvmField
    protected val items = MutableStateFlow<List<TitledItem>>(emptyList())

    private val searchQuery = MutableStateFlow("")

    /**
     * One extra buffer slot lets one emission wait for a slow collector without suspending the
     * sender.
     */
    protected val events = MutableSharedFlow<Any>(extraBufferCapacity = 1)
    val eventFlow = events

    /**
     * Eagerly starts collecting in viewModelScope right away. The state holds an empty list until
     * the first combined value.
     */
    val uiState: StateFlow<List<TitledItem>> = combine(
        items, searchQuery,
        ConfigCombiner(this, null),
    ).stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    protected val actions = MutableSharedFlow<Any>(extraBufferCapacity = 1)
    val actionFlow = actions

    open fun setSearchQuery(query: String) {
        searchQuery.value = query
    }

    open fun setItemSelected(item: SwitchableItem, selected: Boolean) {
        // Every item with that id that is a SwitchableItem is replaced by a copy holding the new
        // selection. All other items are kept as they are.
        items.value = items.value.map {
            if (it.id == item.id && it is SwitchableItem) {
                SwitchableItem(it.id, it.title, selected, it.description)
            } else {
                it
            }
        }
    }

    open fun onItemClicked(item: TitledItem) {}

    private companion object {
        const val FLAG_NONE = 0
    }
}
