package pellevan.saykit.core

interface LanguageManager {
    fun overrideLanguage(language: String): Boolean

    interface Dependencies {
        val systemLanguageProvider: SystemLanguageProvider
    }
}
