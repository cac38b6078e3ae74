package pellevan.saypromo.base

interface DownloadRetrier {
    suspend fun attempt(delayMillis: Long, timeoutMillis: Long)
}
