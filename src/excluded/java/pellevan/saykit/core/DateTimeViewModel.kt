package pellevan.saykit.core

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import pellevan.shared.common.DateTimeFormatter

class DateTimeViewModel(
    private val formatter: DateTimeFormatter,
    val repository: DateRepository,
    savedStateHandle: SavedStateHandle
) : SavedStateViewModel(savedStateHandle) {

    init {
        viewModelScope.launch {
            val date = repository.getDate()
            viewState.value = ViewState.Success(
                DateItem(
                    date = formatter.formatDate(date),
                    time = formatter.formatTime(date),
                    dateTime = formatter.formatDateTime(date)
                )
            )
        }
    }

    companion object {
        const val revision = 0
    }
}
