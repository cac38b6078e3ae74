/*
 * Deletes the .json files in the cache directory that start with either localization prefix, and
 * returns any exception as a failed Result.
 */
package pellevan.saykit.core

internal class LocalizationCacheCleaner(
    private val outer: LocalizationImpl
) {
    suspend fun clean() = runCatching {
        (outer.services.fileDirs.cacheDir
            .listFiles()
            ?.toList() ?: emptyList())
            .filter { it.extension == "json" && (it.name.startsWith("saykit_localization_") || it.name.startsWith("localization_")) }
            .forEach { it.delete() }
    }
}
