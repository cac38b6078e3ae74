package pellevan.saykit.core

import android.content.Context
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import pellevan.saykit.SayKitLocalization

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "en")
class LocalizationTest {
    private val app: Context = RuntimeEnvironment.getApplication()

    private fun newLocalization(): LocalizationImpl {
        val system = SystemLanguageProviderImpl(object : SystemLanguageProvider.Dependencies {
            override val context = app
        })
        val languages = LanguageManagerImpl(object : LanguageManagerImpl.Dependencies {
            override val systemLanguageProvider = system
            override val coroutineScopeLogic = CoroutineScope(Dispatchers.Unconfined)
        })
        return LocalizationImpl(object : Localization.Dependencies {
            override val fileDirs = app
            override val languageManager = languages
            override val gson = Gson()
        })
    }

    @Test
    fun configTextsAreFoundByKeyInTheOverriddenLanguageAndKeptAcrossStarts() = runBlocking {
        val localization = newLocalization()
        localization.update(listOf(
            LocalizationDto("h1", "en", mapOf("hello" to "Hello {0}", "only_en" to "English")),
            LocalizationDto("h2", "fr", mapOf("hello" to "Bonjour {0}")),
        ))
        assertEquals(SayKitLocalization.Translated("Hello Ann"), localization.get("hello", "Ann", null, null, null, null))

        assertTrue((localization.services.languageManager as LanguageManagerImpl).overrideLanguage("FR"))
        assertEquals("fr", ConsentState.overriddenSystemLanguage)
        assertEquals(SayKitLocalization.Translated("Bonjour Ann"), localization.get("hello", "Ann", null, null, null, null))
        assertEquals(SayKitLocalization.Default("English"), localization.get("only_en", null, null, null, null, null))
        assertEquals(SayKitLocalization.NotFound("missing"), localization.get("missing", null, null, null, null, null))
        assertFalse(localization.has("missing"))

        val restarted = newLocalization()
        assertEquals(2, restarted.paths.first().size)
        assertEquals("Bonjour {0}", Localizer.localizeKey(restarted, "hello"))
    }
}
