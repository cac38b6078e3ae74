/*
 * Backs a single-choice list screen by turning items into TitleSubtitleRadio rows, with the row
 * whose name matches the selected id marked as selected. The selection starts from the settings
 * source's selectedName and falls back to the resolver while it is null. Clicking an unselected
 * row changes the selection locally and rebuilds the rows.
 */
package pellevan.saykit.core

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SelectableListViewModel(
    private val application: Application,
    private val settingsSource: SettingsSource,
    private val repository: ConfigRepository,
    private val analytics: AnalyticsTracker,
    private val resolver: ItemResolver,
    private val scope: CoroutineScope,
    handle: SavedStateHandle,
) : SavedStateViewModel(handle) {

    private var items: List<ItemModel> = listOf()
    private var selectedId = settingsSource.selectedName.value as String?

    init {
        viewModelScope.launch { updateItems() }
    }

    fun updateItems() {
        // The field stays null until a click sets it, so the resolver is asked again on every
        // rebuild until then.
        val selectedId = selectedId ?: resolver.resolve()
        viewItems.value = items.map { item ->
            TitleSubtitleRadio(
                id = item.name(),
                title = item.name(),
                subtitle = item.description(),
                selected = item.name() == selectedId
            )
        }
    }

    override fun onItemClicked(action: ViewAction) {
        when (action) {
            is TitleSubtitleRadio -> {
                // Clicking the row that is already selected changes nothing.
                if (action.selected) return
                selectedId = action.id
                updateItems()
            }
        }
    }

    companion object {
        const val INITIAL_STATE: Int = 0
    }
}
