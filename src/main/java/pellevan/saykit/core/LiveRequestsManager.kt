package pellevan.saykit.core

import kotlinx.coroutines.runInterruptible
import okhttp3.HttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import pellevan.saykit.SayKitRequestLiveServerCallback

interface LiveRequestsManager {
    /** Sends the game's request [name] with [json] to SayKit's live server and gives [callback] its answer. */
    suspend fun request(name: String?, json: String?, callback: SayKitRequestLiveServerCallback?)
}

class LiveRequestsManagerImpl(val dependencies: AppComponent2) : LiveRequestsManager {
    override suspend fun request(name: String?, json: String?, callback: SayKitRequestLiveServerCallback?) {
        val response = try {
            val url = HttpUrl.Builder().scheme("https").host("live.studio.example").addPathSegment(name.orEmpty()).build()
            val body = json.orEmpty().toRequestBody("application/json".toMediaType())
            runInterruptible(dependencies.dispatchers.ioDispatcher) {
                dependencies.httpClient.newCall(Request.Builder().url(url).post(body).build()).execute().use {
                    if (it.isSuccessful) it.body?.string() else null
                }
            }
        } catch (e: Exception) {
            dependencies.logger.logError("[LiveRequestsManager][request] name=$name", e)
            null
        }
        callback?.invoke(response)
    }
}
