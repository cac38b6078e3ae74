/*
 * Turns an ad response DTO into AdData, taking filesManager from the injected Dependencies.
 * Creative and template URLs are parsed strictly, and a bad one aborts the mapping with
 * SayPromoThrowable.Parse. The six tracking URLs become null when they cannot be parsed. The
 * creative key picks the local file and is also stored as the resource id.
 */
package pellevan.saypromo.common

import java.io.File
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import pellevan.saypromo.SayPromoThrowable
import pellevan.saypromo.manager.FilesManager
import pellevan.saypromo.model.data.AdData
import pellevan.saypromo.model.data.CreativeData
import pellevan.saypromo.base.TemplateData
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
            creativeData = dto.resource.mapCreative(creativeKey),
            creativeSettings = dto.creativeSettings,
            templateData = dto.mapTemplate(),
            templateSettings = dto.templateSettings,
            cleanCache = dto.cleanCache,
            trackLoadHttpUrl = dto.trackLoadUrl.toHttpUrlOrNull(),
            trackImpressionHttpUrl = dto.trackImpressionUrl.toHttpUrlOrNull(),
            trackClickHttpUrl = dto.trackClickUrl.toHttpUrlOrNull(),
            trackCloseHttpUrl = dto.trackCloseUrl.toHttpUrlOrNull(),
            trackErrorHttpUrl = dto.trackErrorUrl.toHttpUrlOrNull(),
            trackEventHttpUrl = dto.trackEventUrl.toHttpUrlOrNull(),
        )
    }

    private suspend fun ResourceDto.mapCreative(
        creativeKey: String,
    ): CreativeData {
        return CreativeData(
            localFile = filesManager.getCreativeFile(creativeKey),
            size = size,
            resourceId = creativeKey,
            resourceUrl = url.toHttpUrlSafe(),
        )
    }

    private fun AdResponseDto.mapTemplate(): TemplateData {
        return TemplateData(
            templateId = templateId,
            templateUrl = templateUrl.toHttpUrlSafe(),
            size = templateSize,
        )
    }

    // Any parsing exception is rethrown as SayPromoThrowable.Parse, carrying the bad string and
    // the original cause.
    private fun String.toHttpUrlSafe(): HttpUrl = runCatching {
        toHttpUrl()
    }.getOrElse {
        throw SayPromoThrowable.Parse("Failed to parse url: $this", it)
    }
}
