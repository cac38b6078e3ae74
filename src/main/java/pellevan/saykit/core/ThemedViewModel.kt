package pellevan.saykit.core

import androidx.lifecycle.SavedStateHandle

/** A debug screen's view model whose rows are actions to run. */
abstract class ThemedViewModel(handle: SavedStateHandle) : SavedStateViewModel(handle)
