/*
 * Maps creative and template ids to directories and their index.html files under two lazily
 * created roots, and clears or trims those roots. Dependencies are delegated to the passed object,
 * which supplies cacheDirectories. Each suspend method calls checkIsActive before touching any
 * path. Getters only build paths and never create the per-id directories. Template age is each
 * directory's last-modified time, which touchTemplate refreshes and trimTemplatesCache uses to
 * pick what to delete.
 */
package pellevan.saypromo.manager

import java.io.File
import pellevan.saypromo.util.deleteAllInnerFiles
import pellevan.shared.util.checkIsActive

internal fun FilesManager(dependencies: FilesManager.Dependencies): FilesManager = object : FilesManager, FilesManager.Dependencies by dependencies {
    // mkdirs runs once, on first access, so the root exists before any template path is built from
    // it.
    val templatesCacheDirectory: File by lazy {
        File(cacheDirectories.internalCache, "SayPromo/templates")
            .apply { mkdirs() }
    }

    override val creativesCacheDirectory: File by lazy {
        File(cacheDirectories.internalFiles, "SayPromo").apply { mkdirs() }
    }

    override suspend fun clearCreative(creativeId: String) {
        checkIsActive()

        // Removes the creative directory together with its temporary download directories
        creativesCacheDirectory
            .deleteAllInnerFiles { fileName ->
                fileName == creativeId || fileName.startsWith("_tmp_$creativeId")
            }
    }

    override suspend fun clearAllCreatives() {
        checkIsActive()

        creativesCacheDirectory
            .deleteAllInnerFiles()
    }

    override suspend fun getCreativeDirectory(creativeId: String): File {
        checkIsActive()

        return File(creativesCacheDirectory, creativeId)
    }

    override suspend fun getCreativeTmpDirectory(creativeId: String): File {
        checkIsActive()

        // clearCreative matches this "_tmp_" prefix, so for id "a1" the directory "_tmp_a1" is
        // deleted along with "a1".
        return File(creativesCacheDirectory, "_tmp_$creativeId")
    }

    override suspend fun getCreativeFile(creativeId: String): File {
        checkIsActive()

        return getCreativeDirectory(creativeId).let { dir ->
            File(dir, "index.html")
        }
    }

    override suspend fun clearTemplatesCache() {
        checkIsActive()

        templatesCacheDirectory
            .deleteAllInnerFiles()
    }

    override suspend fun getTemplateDir(templateId: String): File {
        checkIsActive()

        return File(templatesCacheDirectory, templateId)
    }

    override suspend fun getTemplateIndexFile(templateId: String): File {
        checkIsActive()

        return getTemplateDir(templateId).let { dir ->
            File(dir, "index.html")
        }
    }

    override suspend fun touchTemplate(templateId: String) {
        checkIsActive()

        val dir = getTemplateDir(templateId)

        // A template that is not on disk is left alone rather than created.
        if (!dir.exists()) return

        dir.setLastModified(System.currentTimeMillis())
    }

    override suspend fun trimTemplatesCache(count: Int) {
        checkIsActive()

        // If listing fails, nothing is trimmed; plain files are neither counted nor deleted.
        val files = templatesCacheDirectory.listFiles() ?: return
        val filteredFiles = files.filter { it.isDirectory }

        if (filteredFiles.size <= count) return

        // Oldest template directories first, so only the newest `count` are kept
        val sortedFiles = filteredFiles.sortedBy { it.lastModified() }

        // Example: with 5 directories and count 2, the 3 oldest are taken and deleted recursively.
        val todoFiles = sortedFiles
            .take((sortedFiles.size - count).coerceAtLeast(0))

        todoFiles.forEach { it.deleteRecursively() }
    }
}
