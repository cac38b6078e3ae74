package pellevan.saypromo.manager

import pellevan.saypromo.base.TemplateData
import pellevan.saypromo.common.FreeSpaceChecker
import pellevan.saypromo.common.TemplateCacheLoader
import pellevan.saypromo.common.ZipExtractor
import pellevan.saypromo.model.data.AdParamsData
import pellevan.saypromo.model.data.CreativeData
import pellevan.shared.common.TimeDiffer
import pellevan.shared.platform.CurrentDuration

internal interface CreativePackageManager {
    suspend fun downloadAndPrepare(
        adParamsData: AdParamsData,
        creativeData: CreativeData,
        templateData: TemplateData,
        cleanCache: Boolean,
    )

    interface Dependencies {
        val currentDuration: CurrentDuration
        val downloadManager: DownloadManager
        val eventsManager: EventsManager
        val filesManager: FilesManager
        val freeSpaceChecker: FreeSpaceChecker
        val templateCacheLoader: TemplateCacheLoader
        val timeDiffer: TimeDiffer
        val zipExtractor: ZipExtractor
    }
}

internal fun CreativePackageManager(dependencies: CreativePackageManager.Dependencies): CreativePackageManager =
    CreativePackageManagerImpl(dependencies)
