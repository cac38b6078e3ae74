package pellevan.saykit.core

import android.content.Context

interface Localization {
    fun has(key: String): Boolean

    interface Dependencies {
        val fileDirs: Context
        val languageManager: LanguageManager
        val gson: com.google.gson.Gson
    }
}
