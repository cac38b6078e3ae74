/*
 * Says which content a creative carries: video, web or both; unlike CreativeDto, it has no empty
 * case.
 */
package com.pellevan.saypromo.internal.model.data

internal sealed class CreativeData {

    class Both(
        val video: ContentData.Video,
        val web: ContentData.Web,
    ) : CreativeData()

    class Video(
        val video: ContentData.Video,
    ) : CreativeData()

    class Web(
        val web: ContentData.Web,
    ) : CreativeData()
}
