/*
 * View model that, on creation, launches a coroutine that reads one value from the repository. It
 * publishes that value as two items labelled UTC and Local, formatted by format and by
 * formatWithTimezone.
 */
package pellevan.saykit.core

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import pellevan.shared.common.DateTimeFormatter
import pellevan.shared.platform.CurrentDuration

class DateTimeViewModel(
    private val formatter: DateTimeFormatter,
    val repository: CurrentDuration,
    savedStateHandle: SavedStateHandle
) : SavedStateViewModel(savedStateHandle) {

    init {
        viewModelScope.launch {
            // Read once in init, so the items show the value at creation.
            val date = repository.value
            items.value = listOf(
                ValueItem("current_date", "UTC", formatter.format(date), null),
                ValueItem("current_date_local", "Local", formatter.formatWithTimezone(date), null),
            )
        }
    }

    companion object {
        const val revision = 0
    }
}
