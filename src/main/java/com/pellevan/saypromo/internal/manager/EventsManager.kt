/*
 * A contract for tracking debug events with optional details, and for tracking a given URL. Every
 * trackDebug detail defaults to null.
 */
package com.pellevan.saypromo.internal.manager

import kotlin.time.Duration
import okhttp3.HttpUrl

internal interface EventsManager {

    fun trackDebug(
        event: String,
        duration: Duration? = null,
        value3: Long? = null,
        appId: String? = null,
        debugId: String? = null,
        message: String? = null,
        placeId: String? = null
    )

    fun trackUrl(httpUrl: HttpUrl)
}
