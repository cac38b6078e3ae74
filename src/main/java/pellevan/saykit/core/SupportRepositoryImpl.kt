package pellevan.saykit.core

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.concurrent.ConcurrentHashMap
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import pellevan.saykit.SayKitSupportCallback

/** Support requests: tokens from the support server (support.example; the `saykit.server` setting redirects it). */
class SupportRepositoryImpl(private val httpClient: OkHttpClient, private val playerId: () -> String?) : SupportRepository {
    private class Pending(val extra: String?, val callback: SayKitSupportCallback?)

    private val pending = ConcurrentHashMap<String, Pending>()

    override fun register(requestId: String, extra: String?, callback: SayKitSupportCallback?) {
        pending[requestId] = Pending(extra, callback)
    }

    override fun fetchToken(requestId: String): String {
        val body = JsonObject().apply {
            addProperty("request_id", requestId)
            addProperty("extra", pending[requestId]?.extra)
            addProperty("player_id", playerId())
        }.toString().toRequestBody("application/json".toMediaType())
        val request = Request.Builder().url("https://support.example/gamesupport/token").post(body).build()
        httpClient.newCall(request).execute().use { response ->
            check(response.isSuccessful) { "support token: HTTP ${response.code}" }
            return JsonParser.parseString(response.body!!.string()).asJsonObject.get("token").asString
        }
    }

    override fun deliver(requestId: String, json: String) {
        val message = runCatching { JsonParser.parseString(json).asJsonObject }.getOrElse { JsonObject().apply { addProperty("message", json) } }
        message.addProperty("request_id", requestId)
        pending[requestId]?.callback?.invoke(message.toString())
    }
}
