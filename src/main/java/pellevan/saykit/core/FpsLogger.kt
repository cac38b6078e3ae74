package pellevan.saykit.core

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** The FPS log lines the game reports (SayKit.Debug.fpsLog), kept for the FPS log screen. */
class FpsLogger {
    private val linesFlow = MutableStateFlow<List<String>>(emptyList())

    val lines: StateFlow<List<String>> get() = linesFlow

    fun log(value: String?) {
        if (value.isNullOrBlank()) return
        linesFlow.value = linesFlow.value + value
    }
}
