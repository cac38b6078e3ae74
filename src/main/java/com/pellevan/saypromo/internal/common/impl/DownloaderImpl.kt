/*
 * Performs a blocking HTTP GET with OkHttp and returns the body as a stream. Every failure becomes
 * a SayPromoThrowable.Load subtype: NoInternet, Unknown or Server.
 */
package com.pellevan.saypromo.internal.common.impl

import com.pellevan.saypromo.SayPromoThrowable
import com.pellevan.saypromo.internal.common.Downloader
import com.pellevan.saypromo.internal.util.Provider
import com.pellevan.saypromo.internal.util.checkIsActive
import com.pellevan.saypromo.internal.util.getValue
import okhttp3.OkHttpClient
import okhttp3.HttpUrl
import okhttp3.Request
import okhttp3.Response
import okio.BufferedSource
import java.net.UnknownHostException

internal class DownloaderImpl(
    okHttpClient: Provider<OkHttpClient>,
) : Downloader {
    private val okHttpClient by okHttpClient

    override suspend fun download(httpUrl: HttpUrl): BufferedSource {
        // checkIsActive runs before the request is built and again before it executes, so no
        // request starts if that check throws.
        checkIsActive()
        val request = Request.Builder()
            .get()
            .url(httpUrl)
            .build()

        val call = okHttpClient.newCall(request)
        checkIsActive()

        val response: Response
        try {
            response = call.execute()
        } catch (t: Throwable) {
            when (t) {
                is UnknownHostException -> throw SayPromoThrowable.Load.NoInternet("Failed to load data", t)
                else -> throw SayPromoThrowable.Load.Unknown("Failed to load data", t)
            }
        }

        // On a 2xx code the response is left open, and the caller owns closing the returned
        // source.
        if (response.isSuccessful) {
            return response.body!!.source()
        }

        // A failure while closing is ignored, so the caller sees the server error below, such as
        // "Code: 404, ...".
        kotlin.runCatching { response.close() }

        throw SayPromoThrowable.Load.Server("Code: ${response.code}, message: ${response.message}")
    }
}
