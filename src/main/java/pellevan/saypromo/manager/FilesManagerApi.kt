package pellevan.saypromo.manager

import java.io.File
import pellevan.saypromo.common.CacheDirectories

internal interface FilesManager {
    val creativesCacheDirectory: File

    suspend fun clearCreative(filesId: String)
    suspend fun clearAllCreatives()
    suspend fun getCreativeDirectory(creativeId: String): File
    suspend fun getCreativeTmpDirectory(creativeId: String): File
    suspend fun getCreativeFile(creativeId: String): File
    suspend fun clearTemplatesCache()
    suspend fun getTemplateDir(templateId: String): File
    suspend fun getTemplateIndexFile(templateId: String): File
    suspend fun touchTemplate(templateId: String)
    suspend fun trimTemplatesCache(count: Int)

    interface Dependencies {
        val cacheDirectories: CacheDirectories
    }
}
