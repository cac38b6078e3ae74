package pellevan.saykit.core

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Response

/**
 * The setting that points SayKit's server hosts at another address: when the system property
 * `saykit.server` holds a base URL (e.g. `http://127.0.0.1:8080`, a stand-in on this machine for runs
 * and tests), every request goes there; its original host travels in the `X-Server-Host` header.
 * Without the setting requests go to the hosts the code names.
 */
object ServerHosts : Interceptor {
    const val SETTING = "saykit.server"
    const val HOST_HEADER = "X-Server-Host"

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val base = System.getProperty(SETTING)?.toHttpUrlOrNull() ?: return chain.proceed(request)
        val url = request.url.newBuilder().scheme(base.scheme).host(base.host).port(base.port).build()
        return chain.proceed(request.newBuilder().url(url).header(HOST_HEADER, request.url.host).build())
    }
}
