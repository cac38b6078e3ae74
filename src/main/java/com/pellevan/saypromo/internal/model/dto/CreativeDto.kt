/*
 * Wire-side creative shape; it adds an Empty case that CreativeData lacks, and its fields carry no
 * @SerializedName.
 */
package com.pellevan.saypromo.internal.model.dto

internal sealed class CreativeDto {

    class Both(
        val video: ContentDto.Video,
        val web: ContentDto.Web,
    ) : CreativeDto()

    class Empty() : CreativeDto()

    class Video(
        val video: ContentDto.Video,
    ) : CreativeDto()

    class Web(
        val web: ContentDto.Web,
    ) : CreativeDto()
}
