/*
 * Sends a request to the resolve_profile endpoint with the given token through the owner's HTTP
 * client and returns the response body as UTF-8 text.
 */
package pellevan.saykit.core

import okhttp3.HttpUrl.Companion.toHttpUrl

internal class ResolveProfileCall(
    private val owner: LoginApi,
    private val token: String,
) {
    suspend operator fun invoke(): String {
        val url = "https://api.login.example/api/v1".toHttpUrl()
            .newBuilder()
            .addPathSegment("resolve_profile")
            .build()

        val body = owner.dependencies.httpClient().request(
            url = url,
            requestBody = null,
            outerToken = token
        )
        // use closes the body after reading, also when reading throws.
        return body.use { it.readUtf8() }
    }
}
