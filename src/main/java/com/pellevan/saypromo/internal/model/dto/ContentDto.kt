/*
 * Gson-mapped wire form of creative content, where each property binds to the JSON key in its
 * @SerializedName; the Video and Web cases parallel those of ContentData but keep raw Ints and
 * Strings.
 */
package com.pellevan.saypromo.internal.model.dto

import com.google.gson.annotations.SerializedName

internal sealed class ContentDto {

    /**
     * Video holds clickBehaviour as an Int and both positions as Strings, where ContentData uses
     * sealed classes and enums; the Int timing fields state no unit here.
     */
    class Video(
        @SerializedName("showProgressBar") val showProgressBar: Boolean,
        @SerializedName("showTimer") val showTimer: Boolean,
        @SerializedName("clickBehaviour") val clickBehaviour: Int,
        @SerializedName("clickableAfter") val clickableAfter: Int,
        @SerializedName("height") val height: Int,
        @SerializedName("width") val width: Int,
        @SerializedName("skipAfter") val skipAfter: Int,
        @SerializedName("closePosition") val closePosition: String,
        @SerializedName("sayPosition") val sayPosition: String,
        @SerializedName("url") val url: String,
    ) : ContentDto()

    /**
     * Web omits the size, click and progress-bar fields that Video has.
     */
    class Web(
        @SerializedName("showTimer") val showTimer: Boolean,
        @SerializedName("skipAfter") val skipAfter: Int,
        @SerializedName("closePosition") val closePosition: String,
        @SerializedName("sayPosition") val sayPosition: String,
        @SerializedName("url") val url: String,
    ) : ContentDto()
}
