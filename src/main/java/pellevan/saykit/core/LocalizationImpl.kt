package pellevan.saykit.core

import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import pellevan.saykit.SayKitLocalization

private const val DEFAULT_LANGUAGE = "en"

/**
 * The game's texts per language, as the config delivers them ([update]); each language is kept as a
 * file under filesDir (their [paths] are for the game), looked up by key in [prioritizedLanguages] order.
 */
class LocalizationImpl(val services: Localization.Dependencies) : Localization, Localizer {
    private val dir = File(services.fileDirs.filesDir, "saykit_localizations")
    private val strings = ConcurrentHashMap<String, Map<String, String>>()
    private val hashes = ConcurrentHashMap<String, String>()
    private val pathsFlow = MutableStateFlow<Set<String>>(emptySet())

    val paths: Flow<Set<String>> get() = pathsFlow

    val prioritizedLanguages: Set<String>
        get() {
            val state = (services.languageManager as LanguageManagerImpl).state
            return linkedSetOf(state.currentLanguage.value, state.language, DEFAULT_LANGUAGE)
        }

    init {
        dir.listFiles { file -> file.extension == "json" }?.forEach { file ->
            runCatching { read(file.readText()) }.getOrNull()?.let { store(it, file) }
        }
    }

    internal suspend fun update(localizations: List<LocalizationDto>) {
        dir.mkdirs()
        localizations.filter { hashes[it.language] != it.hash }.forEach { dto ->
            val file = File(dir, "${dto.language}.json")
            file.writeText(services.gson.toJson(dto))
            store(dto, file)
        }
        LocalizationCacheCleaner(this).clean()
    }

    fun get(key: String, val1: String?, val2: String?, val3: String?, val4: String?, val5: String?): SayKitLocalization {
        val languages = prioritizedLanguages
        for (language in languages) {
            val text = strings[language]?.get(key) ?: continue
            val formatted = listOf(val1, val2, val3, val4, val5).foldIndexed(text) { i, acc, v ->
                if (v == null) acc else acc.replace("{$i}", v)
            }
            return if (language == languages.first()) SayKitLocalization.Translated(formatted) else SayKitLocalization.Default(formatted)
        }
        return SayKitLocalization.NotFound(key)
    }

    // --- debug (languages screen) ---
    val supportedLanguages: Set<String> get() = strings.keys

    internal fun readLocalized(language: String): LocalizationDto? =
        File(dir, "$language.json").takeIf { it.exists() }?.let { runCatching { read(it.readText()) }.getOrNull() }

    override fun has(key: String): Boolean = prioritizedLanguages.any { strings[it]?.containsKey(key) == true }

    private fun read(json: String): LocalizationDto = services.gson.fromJson(json, LocalizationDto::class.java)

    private fun store(dto: LocalizationDto, file: File) {
        strings[dto.language] = dto.data
        hashes[dto.language] = dto.hash
        pathsFlow.value = pathsFlow.value + file.absolutePath
    }
}
