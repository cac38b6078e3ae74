package pellevan.saykit.core

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import kotlinx.coroutines.launch
import pellevan.saykit.R

/** The FPS log screen: the lines the game logged ([FpsLogger]), newest last. */
class FpsLogsViewModel(
    val application: Application,
    private val fpsLogger: FpsLogger,
    handle: SavedStateHandle,
) : DebugViewModel(handle) {

    init {
        viewModelScope.launch {
            fpsLogger.lines.collect { lines ->
                items.value = if (lines.isEmpty()) {
                    listOf(LabelItem("fps_empty", application.getString(R.string.sk_debug_empty), null))
                } else {
                    lines.mapIndexed { i, line -> LabelItem("fps_$i", line, null) }
                }
            }
        }
    }

    companion object {
        @JvmField
        val INDEX: Int = 0
    }
}

class FpsLogsViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        val debugManager = ServiceLocator.appComponent.value.debugManager
        @Suppress("UNCHECKED_CAST")
        return FpsLogsViewModel(ServiceLocator.application.value, debugManager.fpsLogger.value, extras.createSavedStateHandle()) as T
    }
}
