/*
 * Sends body and headers to url through the owner's client sender, passing null as the third
 * argument and returning its response.
 */
package pellevan.saykit.core

import okhttp3.HttpUrl

class HttpRequest(
    private val owner: HttpClientOwner,
    private val url: HttpUrl,
    private val body: String,
    private val headers: Map<String, String>
) {
    suspend fun execute(): HttpResponse {
        return owner.client.httpSender().send(
            url = url,
            body = body,
            null,
            headers = headers
        )
    }
}
