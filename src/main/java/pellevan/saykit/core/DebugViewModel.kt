package pellevan.saykit.core

import androidx.lifecycle.SavedStateHandle

/** A debug screen's view model that lists what SayKit logged (the FPS log). */
abstract class DebugViewModel(handle: SavedStateHandle) : SavedStateViewModel(handle)
