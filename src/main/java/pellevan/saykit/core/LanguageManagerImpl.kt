package pellevan.saykit.core

import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/** The game's language: the one set by [overrideLanguage] (kept in the state file), else the system's. */
class LanguageManagerImpl(val dependencies: Dependencies) : LanguageManager {
    interface Dependencies : LanguageManager.Dependencies {
        val coroutineScopeLogic: CoroutineScope
    }

    private val system = dependencies.systemLanguageProvider.getState().currentLanguage
    private val current = MutableStateFlow(overridden() ?: system.value)
    val state = LanguageState(current)

    init {
        dependencies.coroutineScopeLogic.launch {
            system.collect { language -> if (overridden() == null) current.value = language }
        }
    }

    override fun overrideLanguage(language: String): Boolean {
        val value = language.lowercase(Locale.ROOT)
        synchronized(ConsentState.LOCK) {
            if (ConsentState.overriddenSystemLanguage == value) return false
            ConsentState.overriddenSystemLanguage = value
        }
        ConsentState.notifyDataChanged()
        current.value = value
        return true
    }

    private fun overridden(): String? = synchronized(ConsentState.LOCK) { ConsentState.overriddenSystemLanguage }
}
