/*
 * Fetches offerwall rewards by posting the app key and device identifiers as JSON to a fixed HTTPS
 * endpoint on the IO dispatcher. The outcome maps to null for any failed or non-success response,
 * RewardsNoContent for HTTP 204, and otherwise a RewardsList parsed from the body. A failed parse
 * or a null list also gives null.
 */
package pellevan.saykit.core

import com.google.gson.JsonObject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.withContext
import pellevan.saykit.util.NetworkError

internal class OfferwallRewardRepository(appComponent: AppComponent2) : RewardsDeps by appComponent, ModuleTagJ {

    private fun configureUrl(builder: okhttp3.HttpUrl.Builder) {
        builder.scheme("https")
        builder.host("offer.example")
        // Segments are appended in array order, giving the path api/v1/rewards.
        val pathSegments = arrayOf("api", "v1", "rewards")
        val iter = pathSegments.iterator()
        while (iter.hasNext()) {
            val segment = iter.next()
            builder.addPathSegment(segment)
        }
    }

    /**
     * A new URL is built on every read.
     */
    internal val rewardsUrl: okhttp3.HttpUrl
        get() {
            val builder = okhttp3.HttpUrl.Builder()
            configureUrl(builder)
            return builder.build()
        }

    internal suspend fun fetchRewards(): RewardsResponse? {
        val url = rewardsUrl
        val json = JsonObject()
        json.addProperty("appKey", getAppKey().value)
        json.addProperty("idfa", idfaInfo.getIdfa())
        json.addProperty("idfv", deviceInfo2.getIdfv())

        val jsonString = json.toString()
        val result = postRewardsRequest(url, jsonString)
        if (result !is HttpSuccessResponse) return null
        // This is checked before parsing because a 204 reply has no body to parse.
        if (result.code == 204) return RewardsNoContent

        val deserialized: Result<List<Reward>?> = runCatching {
            val list: List<Reward>? = JsonUtil.fromJsonString(result.body)
            list
        }.onFailure { error ->
            logger.logError("[OfferwallRewardRepository][deserializeRewards]", error)
            tracker.exception("[OfferwallRewardRepository][deserializeRewards]", error.message)
            errorReporter.report(error)
        }

        // A parse failure, which was already reported above, and a null list both end in null
        // here.
        return deserialized.getOrNull()?.let { RewardsList(it) }
    }

    private suspend fun postRewardsRequest(
        url: okhttp3.HttpUrl,
        json: String,
    ): RewardsResponse? {
        val message = "[OfferwallRewardRepository][loadFromNetwork] json=$json"
        logger.logDebug(message)
        return runCatching {
            withContext(dispatchers.ioDispatcher) {
                httpClient.rewardsRequest(url, json)
            }
        }.onFailure { error ->
            if (error is CancellationException) throw error
            logger.logError(message, error)
            tracker.exception(message, error.message)
            // Every failure is logged and tracked, but only NetworkError goes to the error
            // reporter.
            if (error is NetworkError) errorReporter.report(error)
        }.onSuccess { response ->
            if (response is RewardsErrorResponse) {
                logger.logError(message, response.error)
                tracker.exception(message, response.error.message)
                errorReporter.report(response.error)
            }
        }.getOrNull()
    }
}
