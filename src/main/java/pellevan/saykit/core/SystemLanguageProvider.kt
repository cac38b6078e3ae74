package pellevan.saykit.core

import android.content.Context
import kotlinx.coroutines.flow.StateFlow

interface SystemLanguageProvider {
    fun getState(): LanguageState

    interface Dependencies {
        val context: Context
    }
}

/** A language as SayKit names it: lower-case ISO code ("en", "zh"). */
class LanguageState(val currentLanguage: StateFlow<String>) {
    val language: String get() = currentLanguage.value.substringBefore('_')
}
