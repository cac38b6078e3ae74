/*
 * Downloads a creative's resources and prepares its HTML template in a temporary directory, then
 * swaps that directory into the creative's final location. downloadAndPrepare resets the tmp
 * directory and runs prepareTemplate and downloadResources concurrently. It moves tmp to the final
 * directory only after both return. Each step wraps its work in a free-space check against the
 * shared creatives cache directory and reports started, finished or failed debug events with
 * elapsed milliseconds. On failure the error passes through throwIfCancel and checkIsActive, both
 * directories are deleted, and the error is handed to throwIfNoSpace.
 */
package pellevan.saypromo.manager

import java.io.File
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import pellevan.saypromo.model.data.AdParamsData
import pellevan.saypromo.model.data.CreativeData
import pellevan.saypromo.base.TemplateData
import pellevan.saypromo.util.asFormattedMessage
import pellevan.saypromo.base.throwIfNoSpace
import pellevan.shared.util.checkIsActive
import pellevan.shared.util.throwIfCancel

/**
 * Delegating Dependencies makes filesManager, eventsManager, timeDiffer and the other
 * collaborators read as members of this class.
 */
internal class CreativePackageManagerImpl(
    dependencies: CreativePackageManager.Dependencies,
) : CreativePackageManager,
    CreativePackageManager.Dependencies by dependencies {

    override suspend fun downloadAndPrepare(
        adParamsData: AdParamsData,
        creativeData: CreativeData,
        templateData: TemplateData,
        cleanCache: Boolean,
    ) {
        val resourceId = creativeData.resourceId
        val tmpDir = filesManager.getCreativeTmpDirectory(resourceId)
        val tmpIndexFile = File(tmpDir, "index.html")
        val tmpResourcesDir = File(tmpDir, "resources")

        // Wiping tmp first keeps files from an earlier attempt out of this run; the resources
        // subdirectory must exist before extraction writes into it.
        tmpDir.deleteRecursively()
        tmpDir.mkdirs()
        tmpResourcesDir.mkdirs()

        val dir = filesManager.getCreativeDirectory(resourceId)
        val cacheDir = filesManager.creativesCacheDirectory

        // The start mark is taken once, so the finished and failed events both report time since
        // the whole download began.
        val startTime = currentDuration.value
        trackDebug(adParamsData, "download_started")
        try {
            // Template and resources are prepared in parallel into the tmp directory
            coroutineScope {
                launch {
                    prepareTemplate(
                        adParamsData,
                        cacheDir,
                        templateData,
                        tmpIndexFile,
                        cleanCache,
                    )
                }
                launch {
                    downloadResources(
                        adParamsData,
                        cacheDir,
                        creativeData,
                        tmpResourcesDir,
                    )
                }
            }
            moveTmpToFinalDir(tmpDir, dir)
            trackDebug(
                adParamsData,
                "download_finished",
                durationMs = timeDiffer.getDiff(startTime).inWholeMilliseconds,
            )
        } catch (e: Throwable) {
            e.throwIfCancel()
            checkIsActive()
            trackDebug(
                adParamsData,
                "download_failed",
                e.asFormattedMessage,
                timeDiffer.getDiff(startTime).inWholeMilliseconds,
            )
            // Deleting both directories means neither a half-built tmp nor a half-moved final
            // directory survives a failure.
            tmpDir.deleteRecursively()
            dir.deleteRecursively()
            // If throwIfNoSpace returns, the exception is not rethrown and downloadAndPrepare
            // completes normally.
            throwIfNoSpace(e)
        }
    }

    internal suspend fun prepareTemplate(
        adParamsData: AdParamsData,
        storageFile: File,
        templateData: TemplateData,
        targetFile: File,
        cleanCache: Boolean,
    ) {
        val startTime = currentDuration.value
        trackDebug(
            adParamsData,
            "prepare_template_started",
            templateData.templateId,
        )
        try {
            // The cache directory path is used only to check free space for templateData.size; the
            // template itself is written to targetFile.
            freeSpaceChecker.checkAndTrack(
                filePath = storageFile.path,
                sizeToAllocate = templateData.size,
            ) {
                templateCacheLoader.prepareTemplateFile(
                    adParamsData,
                    templateData,
                    targetFile,
                    cleanCache,
                )
            }
            trackDebug(
                adParamsData,
                "prepare_template_finished",
                templateData.templateId,
                timeDiffer.getDiff(startTime).inWholeMilliseconds,
            )
        } catch (e: Throwable) {
            e.throwIfCancel()
            checkIsActive()
            trackDebug(
                adParamsData,
                "prepare_template_failed",
                "error: ${e.asFormattedMessage}, templateId: ${templateData.templateId}",
                timeDiffer.getDiff(startTime).inWholeMilliseconds,
            )
            // Rethrowing lets coroutineScope cancel the resource download and lets
            // downloadAndPrepare run its cleanup.
            throw e
        }
    }

    internal suspend fun downloadResources(
        adParamsData: AdParamsData,
        storageFile: File,
        creativeData: CreativeData,
        targetDir: File,
    ) {
        val startTime = currentDuration.value
        trackDebug(
            adParamsData,
            "download_resource_started",
            creativeData.resourceUrl.toString(),
            size = creativeData.size,
        )
        try {
            // Space is checked for the archive's declared size, creativeData.size, on the cache
            // directory's volume.
            freeSpaceChecker.checkAndTrack(
                filePath = storageFile.path,
                sizeToAllocate = creativeData.size,
            ) {
                // use closes the downloaded source even when extraction throws.
                downloadManager.source(creativeData.resourceUrl).use { inputSource ->
                    // Only entries under the resources folder are extracted, without that prefix
                    zipExtractor.extract(inputSource, targetDir) { path ->
                        val resPrefix = "resources${File.separator}"
                        // For example, "resources/img/a.png" is written as "img/a.png" under
                        // targetDir. "index.html" maps to null, so it is skipped.
                        if (path.startsWith(resPrefix)) {
                            path.removePrefix(resPrefix)
                        } else {
                            null
                        }
                    }
                }
            }
            trackDebug(
                adParamsData,
                "download_resource_finished",
                creativeData.resourceUrl.toString(),
                timeDiffer.getDiff(startTime).inWholeMilliseconds,
                size = creativeData.size,
            )
        } catch (e: Throwable) {
            e.throwIfCancel()
            checkIsActive()
            trackDebug(
                adParamsData,
                "download_resource_failed",
                "error: ${e.asFormattedMessage}, url: ${creativeData.resourceUrl}",
                timeDiffer.getDiff(startTime).inWholeMilliseconds,
                size = creativeData.size,
            )
            // As in prepareTemplate, rethrowing fails the sibling coroutine and triggers cleanup
            // in downloadAndPrepare.
            throw e
        }
    }

    /**
     * Defaults let callers omit extra, duration and size for events that lack them.
     */
    private fun trackDebug(
        adParamsData: AdParamsData,
        eventName: String,
        extra: String? = null,
        durationMs: Long? = null,
        size: Long? = null,
    ) {
        eventsManager.trackDebug(
            adParamsData,
            eventName,
            extra,
            durationMs,
            size,
        )
    }

    private fun moveTmpToFinalDir(tmpDir: File, finalDir: File) {
        // The old final directory is removed first, so that the rename does not have to replace an
        // existing directory.
        finalDir.deleteRecursively()
        if (!tmpDir.renameTo(finalDir)) {
            // Sometimes renameTo() may return false for some reason
            tmpDir.copyRecursively(finalDir, overwrite = true)
            tmpDir.deleteRecursively()
        }
    }
}
