/*
 * Builds a lookup of metric event names and their allowed payload values from a JSON config stored
 * in shared preferences. The companion lazily creates one shared instance that reads and parses
 * the stored string once. The parsed `event` array becomes a name-to-payload-set map that the two
 * lookup methods query. `reset` drops the instance so the next `getInstance` reads and parses the
 * stored string again.
 */
package com.amazon.aps.ads.metrics

import com.amazon.aps.ads.ApsLog
import com.amazon.device.ads.DtbSharedPreferences
import org.json.JSONArray
import org.json.JSONObject

/**
 * Uses the [DtbSharedPreferences] singleton, to provide the payload configurations
 */
internal class ApsEventMetricConfig
private constructor(configJson: String?) {

    val config: JSONObject
    private val events: Map<String, Set<String>>

    init {
        // A null config becomes an empty string, which fails to parse like any malformed text, so
        // both cases end with an empty object and no events.
        config = try {
            JSONObject(configJson ?: "")
        } catch (e: Throwable) {
            ApsLog.e(TAG, "Failed to parse event metric config, defaulting to empty JSONObject")
            JSONObject()
        }
        events = parseEvents(config)
    }

    fun containsEvent(key: String): Boolean = events.containsKey(key)

    // Returns false both for unknown event names and for unlisted values; an event without a
    // payload array maps to an empty set, so it matches nothing.
    fun payloadContains(name: String, payloadValue: String): Boolean = events[name]?.contains(payloadValue) ?: false

    private fun parseEvents(config: JSONObject): Map<String, Set<String>> {
        val events = HashMap<String, Set<String>>()
        config.optJSONArray(KEY_EVENT)?.let { eventArray ->
            val length = eventArray.length()
            for (i in 0 until length) {
                val event = eventArray.optJSONObject(i)
                event?.let {
                    // Entries without a name are skipped, and a repeated name overwrites the
                    // earlier entry's payload set.
                    val name = event.optString(KEY_NAME, null)
                    if (name != null) {
                        val payloadArray = event.optJSONArray(KEY_PAYLOAD)
                        val payload = HashSet<String>()
                        payloadArray?.let { payloadArray ->
                            val length = payloadArray.length()
                            for (j in 0 until length) {
                                payload.add(payloadArray.optString(j))
                            }
                        }
                        events[name] = payload
                    }
                }
            }
        }
        return events
    }

    companion object {
        private val TAG = "ApsEventMetricConfig"
        private const val KEY_EVENT = "event"
        private const val KEY_NAME = "name"
        private const val KEY_PAYLOAD = "payload"

        @Volatile
        private var instance: ApsEventMetricConfig? = null

        @JvmStatic
        fun getInstance(): ApsEventMetricConfig =
            instance ?: synchronized(this) {
                // The second null check inside the lock stops two racing threads from both
                // building an instance.
                instance ?: ApsEventMetricConfig(readConfigString()).also { instance = it }
            }

        @JvmStatic
        fun reset() {
            synchronized(this) {
                instance = null
            }
        }

        private fun readConfigString(): String? {
            return try {
                // Any failure while reading is logged and yields null, which leads to the empty
                // config.
                DtbSharedPreferences.getInstance().eventMetricConfig
            } catch (e: Throwable) {
                ApsLog.e(TAG, "Failed to read event metric config from shared preferences")
                null
            }
        }
    }
}
