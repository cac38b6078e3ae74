package pellevan.saypromo.manager

import okhttp3.HttpUrl
import okio.Source
import pellevan.saypromo.platform.NetworkClient

internal interface DownloadManager {
    suspend fun string(url: HttpUrl): String

    // Body stream of url; the caller closes it
    suspend fun source(url: HttpUrl): Source

    interface Dependencies {
        val networkClient: NetworkClient
    }
}

internal fun DownloadManager(dependencies: DownloadManager.Dependencies): DownloadManager =
    object : DownloadManager, DownloadManager.Dependencies by dependencies {
        override suspend fun string(url: HttpUrl): String = networkClient.get(url).use { it.string() }

        override suspend fun source(url: HttpUrl): Source = networkClient.get(url).source()
    }
