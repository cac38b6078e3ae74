/*
 * Wraps a lazily provided Downloader to offer three ways to use a download: send the request and
 * drop the body, return the body as a Source, or read the whole body as UTF-8 text. Each call runs
 * checkIsActive before downloading. The source and string calls run it again after the download
 * returns.
 */
package com.pellevan.saypromo.internal.manager.impl

import com.pellevan.saypromo.internal.common.Downloader
import com.pellevan.saypromo.internal.manager.DownloadManager
import com.pellevan.saypromo.internal.util.Provider
import com.pellevan.saypromo.internal.util.checkIsActive
import com.pellevan.saypromo.internal.util.getAsString
import com.pellevan.saypromo.internal.util.getValue
import com.pellevan.saypromo.internal.util.safety
import okhttp3.HttpUrl
import okio.GzipSource
import okio.Source

internal class DownloadManagerImpl(downloader: Provider<Downloader>) : DownloadManager {

    private val downloader: Downloader by downloader

    override suspend fun empty(httpUrl: HttpUrl) {
        checkIsActive()

        val source = downloader.download(httpUrl)

        // Only the request matters; close the body quietly.
        try {
            source.close()
        } catch (e: Throwable) {
        }
    }

    override suspend fun source(httpUrl: HttpUrl): Source {
        checkIsActive()

        val source = downloader.download(httpUrl)

        checkIsActive()

        // If the URL's string form ends in ".gz", the body is wrapped in a GzipSource so the
        // caller reads decompressed bytes. The caller owns the returned Source and must close it.
        return if (httpUrl.getAsString().endsWith(".gz")) GzipSource(source)
        else source
    }

    override suspend fun string(httpUrl: HttpUrl): String {
        checkIsActive()

        val source = downloader.download(httpUrl)

        checkIsActive()

        // The whole body is read into memory as UTF-8 through safety.
        return source.safety { it.readString(Charsets.UTF_8) }
    }
}
