/*
 * Holds one web view session metrics event and turns it into JSON, filed under the key "wv" with
 * device info requested.
 */
package com.amazon.aps.shared.metrics.model

import org.json.JSONException
import org.json.JSONObject

internal data class ApsMetricsWebViewModel(
    var sessionId: String? = null,
    var bidId: String? = null,
    var adFormat: String? = null,
    var placement: JSONObject? = null,
    var webViewSessionEventPayload: JSONObject? = null
) : ApsMetricsEventBase() {

    override fun getJsonKeyName() = "wv"

    override fun isToSendDeviceInfo() = true

    @Throws(JSONException::class)
    override fun toJsonObject(): JSONObject {
        // Starts from the base class JSON, then adds each field under a short key only when it is
        // non-null, so unset fields are left out rather than written as JSON null.
        val metricsObject = super.toJsonObject()
        this.sessionId?.let {
            metricsObject.put("sid", it)
        }
        this.bidId?.let {
            metricsObject.put("bi", it)
        }
        this.adFormat?.let {
            metricsObject.put("af", it)
        }
        this.placement?.let {
            metricsObject.put("pl", it)
        }
        this.webViewSessionEventPayload?.let {
            metricsObject.put("wvp", it)
        }

        return metricsObject
    }
}
