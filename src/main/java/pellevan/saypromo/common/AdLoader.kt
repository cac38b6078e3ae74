/*
 * Turns placement parameters into ad data, either by decoding a bid string passed in or by
 * fetching a response from a URL built for the placement. Both paths end in parseResponse, which
 * deserializes the JSON, records the debug flag, rejects unfilled responses and maps the result.
 * Each stage sends debug events tagged with the same parameters. Failures on either path are
 * logged with their formatted message and rethrown unchanged, so callers receive the original
 * throwable.
 */
package pellevan.saypromo.common

import pellevan.saypromo.SayPromoThrowable
import pellevan.saypromo.manager.DownloadManager
import pellevan.saypromo.manager.EventsManager
import pellevan.saypromo.manager.JsonManager
import pellevan.saypromo.manager.UrlManager
import pellevan.saypromo.model.data.AdData
import pellevan.saypromo.model.data.AdParamsData
import pellevan.saypromo.model.dto.AdResponseDto
import pellevan.saypromo.util.asFormattedMessage
import pellevan.shared.manager.AdvertisingIdManager
import pellevan.shared.manager.Base64Manager
import pellevan.shared.util.asString
import pellevan.shared.util.checkIsActive
import pellevan.shared.util.trimOrNullIfBlank

internal interface AdLoader {

    @Throws(Throwable::class)
    suspend fun load(data: AdParamsData, bid: String?): AdData

    interface Dependencies {
        val advertisingIdManager: AdvertisingIdManager
        val base64Manager: Base64Manager
        val eventsManager: EventsManager
        val downloadManager: DownloadManager
        val urlManager: UrlManager
        val jsonManager: JsonManager
        val adResponseMapper: AdResponseMapper
        val debugFlag: DebugFlag
    }
}

/**
 * The returned object delegates every Dependencies member to the given instance, so the methods
 * below use the managers as if they were its own properties.
 */
internal fun AdLoader(
    dependencies: AdLoader.Dependencies,
): AdLoader {
    return object : AdLoader, AdLoader.Dependencies by dependencies {
        @Throws(Throwable::class)
        override suspend fun load(data: AdParamsData, bid: String?): AdData {
            // Runs before any other step, including the advertising id lookup.
            checkIsActive()

            // The returned value is discarded; only the call's effect before loading matters here.
            advertisingIdManager.getOrLoad()

            // A non-null bid takes the decode path even when it is blank, and no server request is
            // made in that case.
            if (bid != null) {
                eventsManager.trackDebug(data, "init_with_bid")
                return loadFromBid(data, bid)
            } else {
                eventsManager.trackDebug(data, "init_without_bid")
                return loadFromServer(data)
            }
        }

        private suspend fun loadFromBid(data: AdParamsData, bid: String): AdData {
            try {
                with(eventsManager) { trackDebug(data, "parse_bid_started") }

                // Decoding happens inside the try, so a malformed bid is reported as
                // parse_bid_failed with the raw bid attached before it is rethrown.
                val response = base64Manager.decode(bid)
                val adData = parseResponse(data, response)

                with(eventsManager) { trackDebug(data, "parse_bid_finished", bid) }

                return adData
            } catch (t: Throwable) {
                with(eventsManager) {
                    trackDebug(
                        data,
                        "parse_bid_failed",
                        "error: ${t.asFormattedMessage}, bidResponse: $bid"
                    )
                }

                throw t
            }
        }

        @Throws(Throwable::class)
        private suspend fun loadFromServer(data: AdParamsData): AdData {
            val url = urlManager.getRequest(data.placeId)
            with(eventsManager) { trackDebug(data, "request_load_bid", url.asString) }
            // The download sits outside the try, so a network failure propagates without a
            // parse_bid_failed event.
            val response = downloadManager.string(url)

            try {
                with(eventsManager) { trackDebug(data, "parse_bid_started") }
                val adData = parseResponse(data, response)

                with(eventsManager) { trackDebug(data, "parse_bid_finished") }

                return adData
            } catch (t: Throwable) {
                with(eventsManager) {
                    trackDebug(data, "parse_bid_failed", "error: ${t.asFormattedMessage}")
                }

                throw t
            }
        }

        @Throws(Throwable::class)
        private suspend fun parseResponse(data: AdParamsData, response: String): AdData {
            // Blank or whitespace-only text throws NoFill before deserialization; any other text
            // is trimmed before it is deserialized.
            val dto =
                jsonManager
                    .deserializeAdDto(
                        data,
                        response.trimOrNullIfBlank() ?: throw SayPromoThrowable.NoFill("Data does not filled")
                    )

            // This is set before the filled check, so an unfilled response still updates the debug
            // flag.
            debugFlag.isDebug = dto.isDebug

            if (!dto.filled) {
                with(eventsManager) { trackDebug(data, "request_not_filled") }

                throw SayPromoThrowable.NoFill("Data does not filled")
            }

            // This only reports missing URLs; blank URLs do not stop the mapping.
            trackEmptyUrls(data, dto)
            return adResponseMapper.map(dto, data.resourceId)
        }

        /**
         * Collects the names of blank URL fields in a fixed order and sends them as one event
         * joined by semicolons. For example, blank click and close URLs give
         * "trackClickUrl;trackCloseUrl". No event is sent when every URL is present.
         */
        private fun trackEmptyUrls(data: AdParamsData, dto: AdResponseDto) {
            buildList {
                if (dto.trackLoadUrl.isBlank()) add("trackLoadUrl")
                if (dto.trackImpressionUrl.isBlank()) add("trackImpressionUrl")
                if (dto.trackClickUrl.isBlank()) add("trackClickUrl")
                if (dto.trackCloseUrl.isBlank()) add("trackCloseUrl")
                if (dto.trackErrorUrl.isBlank()) add("trackErrorUrl")
                if (dto.trackEventUrl.isBlank()) add("trackEventUrl")
                if (dto.templateUrl.isBlank()) add("templateUrl")
                if (dto.resource.url.isBlank()) add("resource.url")
            }.takeIf { it.isNotEmpty() }?.let { emptyUrls ->
                with(eventsManager) { trackDebug(data, "bid_empty_urls", emptyUrls.joinToString(";")) }
            }
        }
    }
}
