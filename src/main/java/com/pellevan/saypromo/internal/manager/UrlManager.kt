/*
 * A contract for building URLs. getDebug takes nullable event details, while getRequest needs a
 * non-null app id and place id.
 */
package com.pellevan.saypromo.internal.manager

import okhttp3.HttpUrl

internal interface UrlManager {

    fun getDebug(
        event: String,
        value1: Long?,
        value2: Long?,
        value3: Long?,
        appId: String?,
        debugId: String?,
        message: String?,
        placeId: String?,
    ): HttpUrl

    fun getRequest(appId: String, placeId: String): HttpUrl
}
