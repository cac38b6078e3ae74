/*
 * Describes a loaded ad as read-only values: a duration, creative data, five HttpUrl endpoints for
 * click, close, error, event and impression, and string identifiers.
 */
package com.pellevan.saypromo.internal

import com.pellevan.saypromo.internal.model.data.CreativeData

import kotlin.time.Duration

import okhttp3.HttpUrl

internal interface InternalData {
    val duration: Duration
    val creativeData: CreativeData
    val clickHttpUrl: HttpUrl
    val closeHttpUrl: HttpUrl
    val errorHttpUrl: HttpUrl
    val eventHttpUrl: HttpUrl
    val impressionHttpUrl: HttpUrl
    val adId: String
    val appId: String
    val placeId: String
    val resultUrl: String
    val storeId: String
}
