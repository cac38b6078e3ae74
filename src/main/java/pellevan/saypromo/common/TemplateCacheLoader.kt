package pellevan.saypromo.common

import java.io.File
import okio.buffer
import okio.sink
import pellevan.saypromo.base.TemplateData
import pellevan.saypromo.manager.DownloadManager
import pellevan.saypromo.manager.EventsManager
import pellevan.saypromo.manager.FilesManager
import pellevan.saypromo.model.data.AdParamsData

// Keeps downloaded templates by id and copies the one an ad needs to its index file
internal interface TemplateCacheLoader {
    suspend fun prepareTemplateFile(adParams: AdParamsData, templateData: TemplateData, file: File, cleanCache: Boolean)

    interface Dependencies {
        val downloadManager: DownloadManager
        val eventsManager: EventsManager
        val filesManager: FilesManager
        val gzipDecompressor: GzipDecompressor
    }
}

internal fun TemplateCacheLoader(dependencies: TemplateCacheLoader.Dependencies): TemplateCacheLoader =
    object : TemplateCacheLoader, TemplateCacheLoader.Dependencies by dependencies {
        override suspend fun prepareTemplateFile(
            adParams: AdParamsData,
            templateData: TemplateData,
            file: File,
            cleanCache: Boolean,
        ) {
            if (cleanCache) filesManager.clearTemplatesCache()
            val cached = filesManager.getTemplateIndexFile(templateData.templateId)
            if (cached.exists()) {
                eventsManager.trackDebug(adParams, "template_cache_hit", templateData.templateId)
            } else {
                eventsManager.trackDebug(adParams, "template_cache_miss", templateData.templateId)
                val tmp = File(cached.parentFile, "${cached.name}.tmp")
                tmp.parentFile?.mkdirs()
                downloadManager.source(templateData.templateUrl).use { source ->
                    gzipDecompressor.decompress(source.buffer()).use { unpacked ->
                        tmp.sink().buffer().use { it.writeAll(unpacked) }
                    }
                }
                tmp.renameTo(cached)
                filesManager.trimTemplatesCache(TEMPLATES_TO_KEEP)
            }
            filesManager.touchTemplate(templateData.templateId)
            cached.copyTo(file, overwrite = true)
        }
    }

private const val TEMPLATES_TO_KEEP = 10
