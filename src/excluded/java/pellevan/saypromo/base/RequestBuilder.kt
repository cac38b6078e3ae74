/*
 * Gathers device identifiers, consent values, app details and network and event statistics into a
 * single DeviceRequest. The app set ID, advertising info and consent string lookups run
 * concurrently on the shared scope and are all awaited before anything else is read. Consent
 * fields come from stored preferences and feed the nested DeviceInfo, and the request reports how
 * long its own assembly took.
 */
package pellevan.saypromo.base

import kotlinx.coroutines.async
import pellevan.shared.platform.AppSetId
import pellevan.shared.util.trimOrEmpty

/**
 * All unqualified members used here, such as scope, preferences and requestQueue, come from root
 * through Services delegation.
 */
class RequestBuilder(root: ComponentRoot) : Services by root {
    suspend fun buildRequest(campaignId: String?): DeviceRequest {
        // Captured before any lookup starts, so the reported millis cover the awaits and every
        // collector call, since that argument is evaluated last.
        val requestStartAt = currentDuration.elapsedRealtime
        // All three deferreds are launched before the first await so the lookups overlap; awaiting
        // each right after launching it would run them one after another.
        val appSetIdDeferred = scope.async { appSetIdProvider.appSetId() }
        val googleAdvertisingInfoDeferred = scope.async { advertisingIdManager.getGoogleAdvertisingInfo() }
        val consentStringDeferred = scope.async { getGoogleConsentString() }
        // Any AppSetId result that is not a Value becomes null, leaving appsetId and appsetIdScope
        // null.
        val appSetId = appSetIdDeferred.await() as? AppSetId.Value
        val googleAdvertisingInfo = googleAdvertisingInfoDeferred.await()
        val consentString = consentStringDeferred.await()
        // Either source can turn tracking limits on, and missing info counts as false: manager
        // false with info null gives false, so sendIfa is true.
        val limitAdTracking = advertisingIdManager.isLimitAdTrackingEnabled ||
                (googleAdvertisingInfo?.isLimitAdTrackingEnabled ?: false)
        val fetchSdkInitResultSchema = requestQueue.fetchSdkInit()
        val map = preferences.all()
        // gdprApplies keeps only 0 or 1. A missing key yields -1 and becomes null, and if both the
        // int and long reads throw it is null too.
        val consentInfo = ConsentInfo(
            uspPrivacy = preferences.string("IABUSPrivacy_String"),
            gppString = preferences.string("IABGPP_HDR_GppString"),
            gppSid = preferences.string("IABGPP_GppSID"),
            vendorMap = preferences.vendorMap(map),
            gdprFlag = preferences.boolean(map),
            tcString = preferences.string("IABTCF_TCString"),
            // The flag may be stored either as an int or as a long
            gdprApplies = runCatching { preferences.sharedPreferences.getInt("IABTCF_gdprApplies", -1) }
                .recoverCatching { preferences.sharedPreferences.getLong("IABTCF_gdprApplies", -1L).toInt() }
                .getOrNull()
                ?.takeIf { it == 0 || it == 1 },
        )
        // A missing appKey, campaignId or user agent is sent as an empty string, not null.
        return DeviceRequest(
            appKey = manifestParameters.appKey ?: "",
            campaignId = campaignId ?: "",
            collectorInfo = 30,
            bridgeName = appInfo.packageName,
            bridgeVersion = appInfo.version.name,
            userAgent = cacheManager.getUserAgent() ?: "",
            platformType = systemInfoProvider.platform,
            consentString = consentString,
            deviceId = deviceIdManager.getValue(),
            configValue = configProvider.getValue(),
            platformVersion = systemInfoProvider.osVersion,
            advVersion = 2026101500,
            deviceInfo = deviceInfoCollector.collect(),
            language = systemInfoProvider.localeOrLanguage,
            connectionType = networkClient.getConnectionType(),
            network = networkClient.getNetworkActionStats(),
            device = DeviceInfo(
                limitAdTracking = limitAdTracking,
                sendIfa = !limitAdTracking,
                gdprApplies = consentInfo.gdprApplies,
                iabtcfTcString = consentInfo.tcString,
                iabusPrivacyString = consentInfo.uspPrivacy,
                gppString = consentInfo.gppString,
                gppSid = consentInfo.gppSid,
                gdprConsentVendorMap = consentInfo.vendorMap,
                gdprConsentFlag = consentInfo.gdprFlag,
            ),
            sdkInit = fetchSdkInitResultSchema,
            eventStats = eventTracker.getReportData(),
            deviceName = systemInfoProvider.deviceName,
            appsetId = appSetId?.id,
            appsetIdScope = appSetId?.scope,
            advertisingId = googleAdvertisingInfo?.advertisingId,
            userAgentRequest = System.getProperty("http.agent").trimOrEmpty(),
            requestInitializationMillis = (currentDuration.elapsedRealtime - requestStartAt)
                .inWholeMilliseconds,
        )
    }
}
