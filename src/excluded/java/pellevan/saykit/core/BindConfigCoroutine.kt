/*
 * Sends a debug "bind config" request to a fixed HTTPS host and returns whether the server
 * answered with a success status. Invoking it logs the call, builds the URL from the app key, and
 * collects the version, device and advertising ids, SDK version and runtime config hash as
 * parameters. It then runs BindConfigRequest on the background dispatcher and logs the response
 * code and message. Other failures are logged and then rethrown by getOrThrow.
 */
package pellevan.saykit.core

import java.util.concurrent.CancellationException
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl

class BindConfigCoroutine(
    private val api: DebugConfigApi,
    private val version: String,
) {
    suspend operator fun invoke(): Boolean {

        SdkLogger.log(api.components.logger, "DebugConfigApi", "bindConfig", "version=$version")

        return runCatching {
            val url = HttpUrl.Builder()
                .scheme("https")
                .host("app.vendor.example")
                .addPathSegments("debug/bind-config")
                .addPathSegment(api.components.appKey.value)
                .build()

            val params = mapOf(
                "version" to version,
                "device_id" to api.components.deviceInfo.deviceId,
                "idfa" to api.components.idfaInfo.idfa,
                "saykit" to api.components.sdkVersion.value.toString(),
                "hash" to (api.components.settings as SettingsProvider).config.runtime.hash,
            )

            // The request runs on the background dispatcher, so the caller's thread does not wait
            // on the network call.
            val response = withContext(api.components.dispatchers.background.value) {
                BindConfigRequest(api, url, params)()
            }
            SdkLogger.log(api.components.logger, "DebugConfigApi", "bindConfig", "response: ${response.code} ${response.message}")
            response.isSuccessful
        }.onFailure {
            // Cancellation is rethrown without being logged, so cancelling the caller does not
            // show up as a bind-config error.
            when (it) {
                is CancellationException -> throw it
                else -> SdkLogger.log(api.components.logger, "DebugConfigApi", "bindConfig", error = it)
            }
        }.getOrThrow()
    }
}
