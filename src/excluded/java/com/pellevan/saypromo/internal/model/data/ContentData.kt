/*
 * Holds the typed form of one piece of creative content, either a video or a web page, each tied
 * to a local File and an HttpUrl.
 */
package com.pellevan.saypromo.internal.model.data

import java.io.File
import kotlin.time.Duration

import okhttp3.HttpUrl

internal sealed class ContentData {

    /**
     * Unlike Web, Video carries clickableAfter as a kotlin Duration, plus the click, size and
     * progress-bar settings.
     */
    class Video(
        val showProgressBar: Boolean,
        val closeActionData: CloseActionData,
        val closePositionData: ClosePositionData,
        val clickableAfter: Duration,
        val file: File,
        val httpUrl: HttpUrl,
        val logoPositionData: LogoPositionData,
        val videoClickData: VideoClickData,
        val videoSizeData: VideoSizeData,
    ) : ContentData()

    class Web(
        val closeActionData: CloseActionData,
        val closePositionData: ClosePositionData,
        val file: File,
        val httpUrl: HttpUrl,
        val logoPositionData: LogoPositionData,
    ) : ContentData()
}
