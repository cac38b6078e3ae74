/*
 * Turns a parsed creative into display data by branching on its variant and building video and web
 * content from their settings. Each content piece is paired with a local file that the files
 * manager looks up by the ad id. Its url is parsed with OkHttp. Raw strings and integers for the
 * close timing, the close button side, the logo corner and the click behaviour become typed
 * values, with fallbacks for unknown input. An empty creative stops mapping with a format error.
 */
package com.pellevan.saypromo.internal.common.impl

import com.pellevan.saypromo.SayPromoThrowable
import com.pellevan.saypromo.internal.common.CreativeDataMapper
import com.pellevan.saypromo.internal.manager.FilesManager
import com.pellevan.saypromo.internal.model.data.CloseActionData
import com.pellevan.saypromo.internal.model.data.ClosePositionData
import com.pellevan.saypromo.internal.model.data.ContentData
import com.pellevan.saypromo.internal.model.data.CreativeData
import com.pellevan.saypromo.internal.model.data.LogoPositionData
import com.pellevan.saypromo.internal.model.data.VideoClickData
import com.pellevan.saypromo.internal.model.data.VideoSizeData
import com.pellevan.saypromo.internal.model.dto.ContentDto
import com.pellevan.saypromo.internal.model.dto.CreativeDto
import com.pellevan.saypromo.internal.util.Provider
import com.pellevan.saypromo.internal.util.getValue
import okhttp3.HttpUrl.Companion.toHttpUrl
import kotlin.time.Duration.Companion.seconds

internal class CreativeDataMapperImpl(
    filesManager: Provider<FilesManager>
) : CreativeDataMapper {
    private val filesManager by filesManager

    /**
     * The Both variant maps video and web with the same adId, so both files are looked up under
     * one id. Empty throws instead of returning data.
     */
    override fun map(creativeDto: CreativeDto, adId: String): CreativeData =
        when (creativeDto) {
            is CreativeDto.Both ->
                CreativeData.Both(
                    video = map(creativeDto.video, adId),
                    web = map(creativeDto.web, adId)
                )
            is CreativeDto.Empty -> throw SayPromoThrowable.Load.Format("Creatives is empty")
            is CreativeDto.Video -> CreativeData.Video(map(creativeDto.video, adId))
            is CreativeDto.Web -> CreativeData.Web(map(creativeDto.web, adId))
        }

    /**
     * With showTimer true and skipAfter 5 this gives a Counter of 5 seconds, and with showTimer
     * false it gives a Timer of 5 seconds. A skipAfter of 0 or below gives None whatever showTimer
     * is.
     */
    private fun createCloseActionData(showTimer: Boolean, skipAfter: Int): CloseActionData {
        return if (showTimer && skipAfter > 0) {
            CloseActionData.Counter(skipAfter.seconds)
        } else if (skipAfter > 0) {
            CloseActionData.Timer(skipAfter.seconds)
        } else {
            CloseActionData.None()
        }
    }

    /**
     * Only "left" selects the top-left corner, while "right" and any other string fall to
     * top-right.
     */
    private fun createClosePositionData(closePosition: String): ClosePositionData {
        return if (closePosition == "left") {
            ClosePositionData.TOP_LEFT
        } else if (closePosition == "right") {
            ClosePositionData.TOP_RIGHT
        } else {
            ClosePositionData.TOP_RIGHT
        }
    }

    /**
     * Matching is exact and case-sensitive, so for example "Top-Left" yields NONE.
     */
    private fun createLogoPositionData(sayPosition: String): LogoPositionData {
        return when (sayPosition) {
            "top-left" -> LogoPositionData.TOP_LEFT
            "top-right" -> LogoPositionData.TOP_RIGHT
            "bottom-left" -> LogoPositionData.BOTTOM_LEFT
            "bottom-right" -> LogoPositionData.BOTTOM_RIGHT
            else -> LogoPositionData.NONE
        }
    }

    /**
     * Only 0 maps to OpenUrl, and any other value, such as 1 or -1, maps to Complete.
     */
    private fun createVideoClickData(clickBehaviour: Int): VideoClickData {
        return if (clickBehaviour == 0) {
            VideoClickData.OpenUrl()
        } else {
            VideoClickData.Complete()
        }
    }

    /**
     * The adId from the public map is used as fileId, and clickableAfter is read as seconds.
     * toHttpUrl throws IllegalArgumentException when the url is not a valid http or https url,
     * which aborts the whole mapping.
     */
    private fun map(video: ContentDto.Video, fileId: String): ContentData.Video {
        return ContentData.Video(
            showProgressBar = video.showProgressBar,
            closeActionData = createCloseActionData(video.showTimer, video.skipAfter),
            closePositionData = createClosePositionData(video.closePosition),
            clickableAfter = video.clickableAfter.seconds,
            file = filesManager.getMp4File(fileId),
            httpUrl = video.url.toHttpUrl(),
            logoPositionData = createLogoPositionData(video.sayPosition),
            videoClickData = createVideoClickData(video.clickBehaviour),
            videoSizeData = VideoSizeData(
                height = video.height,
                width = video.width
            )
        )
    }

    /**
     * Web content carries no progress bar, click delay, click behaviour or size, and it uses the
     * HTML file instead of the MP4 one.
     */
    private fun map(web: ContentDto.Web, fileId: String): ContentData.Web {
        return ContentData.Web(
            closeActionData = createCloseActionData(web.showTimer, web.skipAfter),
            closePositionData = createClosePositionData(web.closePosition),
            file = filesManager.getHtmlFile(fileId),
            httpUrl = web.url.toHttpUrl(),
            logoPositionData = createLogoPositionData(web.sayPosition)
        )
    }
}
