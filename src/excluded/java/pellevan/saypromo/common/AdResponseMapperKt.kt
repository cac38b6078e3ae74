package pellevan.saypromo.common

import java.io.File
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import pellevan.saypromo.SayPromoThrowable
import pellevan.saypromo.manager.FilesManager
import pellevan.saypromo.model.data.AdData
import pellevan.saypromo.model.data.CreativeData
import pellevan.saypromo.model.data.TemplateData
import pellevan.saypromo.model.dto.AdResponseDto
import pellevan.saypromo.model.dto.ResourceDto

internal fun AdResponseMapper(
    dependencies: AdResponseMapper.Dependencies,
) : AdResponseMapper = object : AdResponseMapper, AdResponseMapper.Dependencies by dependencies {
    override suspend fun map(
        dto: AdResponseDto,
        creativeKey: String,
    ): AdData {
        return AdData(
            requestId = dto.requestId,
            creativeId = dto.creativeId,
            creative = dto.resource.mapCreative(creativeKey),
            creativeSettings = dto.creativeSettings,
            template = dto.mapTemplate(),
            templateSettings = dto.templateSettings,
            cleanCache = dto.cleanCache,
            trackLoadUrl = dto.trackLoadUrl.toHttpUrlOrNull(),
            trackImpressionUrl = dto.trackImpressionUrl.toHttpUrlOrNull(),
            trackClickUrl = dto.trackClickUrl.toHttpUrlOrNull(),
            trackCloseUrl = dto.trackCloseUrl.toHttpUrlOrNull(),
            trackErrorUrl = dto.trackErrorUrl.toHttpUrlOrNull(),
            trackEventUrl = dto.trackEventUrl.toHttpUrlOrNull(),
        )
    }

    private suspend fun ResourceDto.mapCreative(
        creativeKey: String,
    ): CreativeData {
        return CreativeData(
            localFile = filesManager.getCreativeFile(creativeKey),
            size = size,
            sha256 = creativeKey,
            downloadUrl = url.toHttpUrlSafe(),
        )
    }

    private fun AdResponseDto.mapTemplate(): TemplateData {
        return TemplateData(
            id = templateId,
            downloadUrl = templateUrl.toHttpUrlSafe(),
            size = templateSize,
        )
    }

    private fun String.toHttpUrlSafe(): HttpUrl = runCatching {
        toHttpUrl()
    }.getOrElse {
        throw SayPromoThrowable.Parse("Failed to parse url: $this", it)
    }
}
