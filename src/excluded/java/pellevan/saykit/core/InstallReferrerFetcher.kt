/*
 * Asks the Play install referrer service for referrer data, using the context delegated from the
 * given provider, and turns the outcome into an InstallReferrerResult. It opens a connection and
 * suspends until setup reports a code. It reads the referrer details only when that code is OK. It
 * closes the connection before returning.
 */
package pellevan.saykit.core

import com.android.installreferrer.api.InstallReferrerClient
import kotlinx.coroutines.suspendCancellableCoroutine
import pellevan.shared.util.trimOrNullIfBlank

internal class InstallReferrerFetcher(
    contextProvider: AppComponent2
) : InstallReferrerSource, ContextProvider by contextProvider {
    suspend fun fetchInstallReferrer(): InstallReferrerResult {
        val client = InstallReferrerClient.newBuilder(context).build()

        // Suspends until InstallReferrerCallback resumes the continuation; the resulting value is
        // matched against InstallReferrerResponse codes below.
        val setupResult = suspendCancellableCoroutine { continuation ->
            client.startConnection(InstallReferrerCallback(continuation))
        }

        // Disconnection is tested before the when, so the when never sees it; any code not listed
        // there becomes ReferrerUnknownResponse carrying the raw value.
        val result: InstallReferrerResult = if (setupResult == InstallReferrerClient.InstallReferrerResponse.SERVICE_DISCONNECTED) {
            ReferrerServiceDisconnected
        } else {
            when (setupResult) {
                InstallReferrerClient.InstallReferrerResponse.OK -> {
                    val response = try {
                        client.installReferrer
                    } catch (exception: Throwable) {
                        // The early return skips the endConnection call at the end, so a throw
                        // while reading details closes the connection here.
                        val error = ReferrerFailure(exception)
                        client.endConnection()
                        return error
                    }

                    ReferrerSuccess(
                        installBeginTimestampSeconds = response.installBeginTimestampSeconds,
                        referrerClickTimestampSeconds = response.referrerClickTimestampSeconds,
                        installReferrer = response.installReferrer.trimOrNullIfBlank(),
                    )
                }
                InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE -> {
                    ReferrerServiceUnavailable
                }
                InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED -> {
                    ReferrerFeatureNotSupported
                }
                InstallReferrerClient.InstallReferrerResponse.DEVELOPER_ERROR -> {
                    ReferrerDeveloperError
                }
                InstallReferrerClient.InstallReferrerResponse.PERMISSION_ERROR -> {
                    ReferrerPermissionError
                }
                else -> {
                    ReferrerUnknownResponse(setupResult)
                }
            }
        }

        client.endConnection()

        return result
    }
}
