/*
 * Suspending download of an HttpUrl that returns the body as an okio BufferedSource for the caller
 * to read.
 */
package com.pellevan.saypromo.internal.common

import okhttp3.HttpUrl
import okio.BufferedSource

internal interface Downloader {

    suspend fun download(httpUrl: HttpUrl): BufferedSource
}
