/*
 * Builds the request payload that forwards external user IDs, leaving out any ID whose source is
 * on a block list. build reads the IDs from ExternalIdsSource and checks each one with isBlocked,
 * which parses the raw block list from BlockListSource. The IDs that remain are wrapped as
 * {"user": {"ext": {"eids": [...]}}}, and every empty outcome returns an empty map.
 */
package com.amazon.device.ads

import com.amazon.aps.ads.common.ApsExternalUserId
import com.amazon.aps.shared.APSAnalytics
import com.amazon.aps.shared.ApsMetrics
import com.amazon.aps.shared.analytics.APSEventSeverity
import com.amazon.aps.shared.analytics.APSEventType
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ApsExternalUserIdPayload(
    private val externalIdsSource: ExternalIdsSource,
    private val blockListSource: BlockListSource,
) {
    fun build(): Map<String, Any> {
        val externalIds = externalIdsSource.get()
        if (externalIds.isNullOrEmpty()) return emptyMap()
        return try {
            val eids = JSONArray()
            externalIds.forEach { externalId ->
                if (externalId != null && !isBlocked(externalId.source)) {
                    eids.put(externalId.toJson())
                }
            }

            // If every ID was null or blocked, nothing is sent and no metric is recorded.
            if (eids.length() == 0) {
                return emptyMap()
            }

            val userData = JSONObject()
            userData.put("ext", JSONObject().put("eids", eids))
            // Records the forwarded count as a string, so three remaining IDs give "3".
            ApsMetrics.customEvent(METRIC_FORWARDED_EVENT, eids.length().toString(), null)

            mapOf("user" to userData)
        } catch (e: JSONException) {
            APSAnalytics.logEvent(
                APSEventSeverity.ERROR,
                APSEventType.EXCEPTION,
                ERROR_BUILD_PAYLOAD,
                e
            )
            emptyMap()
        }
    }

    internal fun isBlocked(source: String?): Boolean {
        if (source == null) return false
        // A missing block list, or one that fails to parse as a JSON array, blocks nothing, and
        // sources match only by exact string equality.
        val blockList = blockListSource.getRawBlockList() ?: return false
        return try {
            val blockArray = JSONArray(blockList)
            (0 until blockArray.length()).any { index ->
                blockArray.optString(index) == source
            }
        } catch (e: JSONException) {
            false
        }
    }

    fun interface ExternalIdsSource {
        fun get(): List<ApsExternalUserId?>?
    }

    fun interface BlockListSource {
        fun getRawBlockList(): String?
    }

    companion object {
        private const val ERROR_BUILD_PAYLOAD = "Failed to build external user IDs payload"
        private const val METRIC_FORWARDED_EVENT = "ForwardedUserExternalIdEvent"
    }
}
