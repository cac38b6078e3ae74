/*
 * A contract for downloading a URL and then discarding, streaming or reading its body.
 */
package com.pellevan.saypromo.internal.manager

import okhttp3.HttpUrl
import okio.Source

internal interface DownloadManager {

    suspend fun empty(httpUrl: HttpUrl)
    suspend fun source(httpUrl: HttpUrl): Source
    suspend fun string(httpUrl: HttpUrl): String
}
