package pellevan.saykit.core

import com.google.gson.Gson
import java.io.File
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * SayKit's persisted state (consent, language override, rate-app flag, ...), kept in one JSON file.
 * Read at start by [load]; every change is announced on [changes], whose collector ([StateFileWriter])
 * writes the file.
 */
object ConsentState {
    @JvmField val LOCK = Any()
    @JvmField var file: File = File("saykit_state.json")
    @JvmField var consentWasGranted: Boolean? = null
    @JvmField var idfv: String? = null
    @JvmField var premium: Boolean? = null
    @JvmField var smartUser: Boolean? = null
    @JvmField var overriddenSystemLanguage: String? = null
    @JvmField var playerId: String? = null
    @JvmField var rateAppPopupWasShowed: Boolean? = null

    private val changedFlow = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val changes: SharedFlow<Unit> get() = changedFlow

    @JvmStatic
    fun load(stateFile: File) {
        val stored = runCatching {
            if (stateFile.exists()) Gson().fromJson<StoredState>(stateFile.readText(), StoredStateTypeToken().type) else null
        }.getOrNull()
        synchronized(LOCK) {
            file = stateFile
            if (stored != null) {
                consentWasGranted = stored.consetWasGranted
                idfv = stored.idfv
                premium = stored.premium
                smartUser = stored.smartUser
                overriddenSystemLanguage = stored.overriddenSystemLanguage
                playerId = stored.playerId
                rateAppPopupWasShowed = stored.rateAppPopupWasShowed
            }
        }
    }

    /** Whether the user granted consent: tracking-based ad rules apply only then. */
    @JvmStatic
    fun isTrackingAllowed(): Boolean = synchronized(LOCK) { consentWasGranted } == true

    @JvmStatic
    fun notifyDataChanged() {
        changedFlow.tryEmit(Unit)
    }
}
