package pellevan.saykit.core

import java.io.File
import com.weltevex.game.GameRunner
import com.weltevex.game.server.ConfigRoutes
import com.weltevex.game.server.SayKitServers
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
import pellevan.saykit.SayKit
import pellevan.saykit.SayKitLocalization

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "en")
class LocalizationTest {
    @Test
    fun configTextsAreFoundByKeyInTheOverriddenLanguageAndStoredForTheNextStart() = SayKitServers.start().use { servers ->
        GameRunner.installProviders(RuntimeEnvironment.getApplication())
        // the localization part of the config the config server gives the game
        servers.routes(ConfigRoutes::class.java).part("weltevex_game", "localizations", """[
            {"hash":"h1","language":"en","strings":{"hello":"Hello {0}","only_en":"English"}},
            {"hash":"h2","language":"fr","strings":{"hello":"Bonjour {0}"}}]""")
        Game.init()
        assertEquals(SayKitLocalization.Translated("Hello Ann"), SayKit.getLocalization("hello", "Ann"))

        assertTrue(SayKit.overrideLanguage("FR"))
        assertEquals("fr", SayKit.getCurrentLanguage())
        assertEquals("fr", ConsentState.overriddenSystemLanguage)
        assertEquals(SayKitLocalization.Translated("Bonjour Ann"), SayKit.getLocalization("hello", "Ann"))
        assertEquals(SayKitLocalization.Default("English"), SayKit.getLocalization("only_en"))
        assertEquals(SayKitLocalization.NotFound("missing"), SayKit.getLocalization("missing"))
        assertFalse(SayKit.hasLocalization("missing"))

        // kept in files for the next start (and the game)
        val stored = runBlocking { SayKit.getLocalizationPaths().first() }.map(::File)
        assertEquals(listOf("en.json", "fr.json"), stored.map { it.name }.sorted())
        assertTrue(stored.single { it.name == "fr.json" }.readText().contains("Bonjour {0}"))
    }
}
