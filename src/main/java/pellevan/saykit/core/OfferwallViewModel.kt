package pellevan.saykit.core

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

/** State of the offerwall screen: its page loading, loaded or failed, and the close request. */
class OfferwallViewModel(val url: String, @JvmField val logger: Logger) : ViewModel() {
    @JvmField
    val state = MutableStateFlow<OfferwallState>(LoadingState(url))
    val events = MutableSharedFlow<OfferwallEvent>(extraBufferCapacity = 1)

    fun onLoadError(message: String?) {
        logger.logDebug("[OfferwallViewModel][loadError] message=$message")
        state.value = ErrorState(message)
    }

    fun close() {
        events.tryEmit(CloseEvent())
    }
}
