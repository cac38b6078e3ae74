package com.amazon.aps.shared.metrics

import com.amazon.aps.shared.APSAnalytics
import com.amazon.aps.shared.analytics.APSEventSeverity
import com.amazon.aps.shared.analytics.APSEventType
import com.amazon.aps.shared.metrics.model.ApsMetricsDataModel
import com.amazon.aps.shared.metrics.model.ApsMetricsEvent
import com.amazon.aps.shared.metrics.model.ApsMetricsTahoeDataModel
import com.amazon.aps.shared.metrics.model.ApsMetricsWebViewModel
import org.json.JSONObject

/* ApsMetricsWebViewEventModelBuilder builds a WebView funnel snapshot (wvl) event. */
@Suppress("TooManyFunctions")
open class ApsMetricsWebViewEventModelBuilder {

    /**
     * Each builder fills one model. Setters overwrite its fields, so repeated build calls include
     * every value set so far.
     */
    private val webViewModel = ApsMetricsWebViewModel()

    /**
     * Configures the SessionId of this event object.
     *
     * @param sessionId Unique identifier of the session
     */
    fun withSessionId(sessionId: String?): ApsMetricsWebViewEventModelBuilder {
        // A null argument keeps any earlier value rather than clearing it. This lets callers chain
        // possibly-null inputs without checks.
        if (null != sessionId) {
            webViewModel.sessionId = sessionId
        }
        return this
    }

    /**
     * Configures the BidId of this event object.
     *
     * @param bidId Unique identifier of an ad request
     */
    fun withBidId(bidId: String?): ApsMetricsWebViewEventModelBuilder {
        if (null != bidId) {
            webViewModel.bidId = bidId
        }
        return this
    }

    /**
     * Configures the AdFormat of this event object.
     *
     * @param adFormat String denoting the ad format
     */
    fun withAdFormat(adFormat: String?): ApsMetricsWebViewEventModelBuilder {
        if (null != adFormat) {
            webViewModel.adFormat = adFormat
        }
        return this
    }

    /**
     * Configures the Placement Data of this event object.
     *
     * @param placement JSON object denoting information pertaining to the placement
     */
    fun withPlacement(placement: JSONObject?): ApsMetricsWebViewEventModelBuilder {
        if (null != placement) {
            webViewModel.placement = placement
        }
        return this
    }

    /**
     * Configures the Event Payload of this event object.
     *
     * @param eventPayload WebView event payload metadata
     */
    fun withEventPayload(eventPayload: JSONObject?): ApsMetricsWebViewEventModelBuilder {
        if (null != eventPayload) {
            webViewModel.webViewSessionEventPayload = eventPayload
        }
        return this
    }

    /**
     * Builds the [JSONObject] object from the configured members.
     *
     * @return Constructed [JSONObject]
     */
    fun build(): JSONObject? {
        try {
            // Build the data object
            // Build the event object with the data object
            // Build the tahoe object with the event object
            return ApsMetricsDataModel(
                ApsMetricsEvent(event = webViewModel)
            ).toJsonObject()
                .let {
                    // Nesting order is model inside event, event inside data, and data inside the
                    // "funnel"/"wvl" wrapper that marks this as a WebView snapshot.
                    ApsMetricsTahoeDataModel("funnel", "wvl", it)
                        .toJsonObject()
                }
        } catch (e: RuntimeException) {
            // Only RuntimeException is caught. It is logged as fatal and null is returned, so
            // callers must handle a null result.
            APSAnalytics.logEvent(APSEventSeverity.FATAL, APSEventType.EXCEPTION, "Error building the WebView metrics object from builder", e)
            return null
        }
    }
}
