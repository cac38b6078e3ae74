package pellevan.saykit.core

import com.google.gson.JsonObject
import okhttp3.HttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import pellevan.saykit.util.NetworkError

/** One offerwall reward as the rewards server sends it; handed to the game as its JSON. */
typealias Reward = JsonObject

/** Answers of the offerwall rewards server, as OfferwallRewardRepository reads them. */
sealed interface RewardsResponse

class HttpSuccessResponse(val code: Int, val body: String) : RewardsResponse

class RewardsErrorResponse(val error: Throwable) : RewardsResponse

object RewardsNoContent : RewardsResponse

class RewardsList(val rewards: List<Reward>) : RewardsResponse

/** POSTs [json] to [url]: a 2xx answer as [HttpSuccessResponse], another status as [RewardsErrorResponse]; no answer throws [NetworkError]. */
fun OkHttpClient.rewardsRequest(url: HttpUrl, json: String): RewardsResponse {
    val request = Request.Builder().url(url).post(json.toRequestBody("application/json".toMediaType())).build()
    val response = try {
        newCall(request).execute()
    } catch (e: java.io.IOException) {
        throw NetworkError(e.message, e)
    }
    return response.use {
        if (it.isSuccessful) HttpSuccessResponse(it.code, it.body?.string().orEmpty())
        else RewardsErrorResponse(NetworkError("HTTP ${it.code} from $url"))
    }
}

/** The advertising id sent with reward requests (RewardsDeps.idfaInfo). */
interface IdfaInfo {
    suspend fun getIdfa(): String
}
