package pellevan.saykit.core

import android.content.ComponentCallbacks
import android.content.res.Configuration
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow

/** The device's language, followed across configuration changes. */
class SystemLanguageProviderImpl(val dependencies: SystemLanguageProvider.Dependencies) : SystemLanguageProvider {
    private val current = MutableStateFlow(languageOf(dependencies.context.resources.configuration))
    private val state = LanguageState(current)

    init {
        dependencies.context.applicationContext.registerComponentCallbacks(object : ComponentCallbacks {
            override fun onConfigurationChanged(newConfig: Configuration) {
                current.value = languageOf(newConfig)
            }

            override fun onLowMemory() {}
        })
    }

    override fun getState(): LanguageState = state

    private fun languageOf(configuration: Configuration): String {
        val locale = if (configuration.locales.isEmpty) Locale.getDefault() else configuration.locales[0]
        return locale.language.lowercase(Locale.ROOT)
    }
}
