@file:JvmName("OkHttpClientBuilderKt")

package pellevan.shared.util

import kotlin.time.Duration
import kotlin.time.toJavaDuration
import okhttp3.OkHttpClient

/** Same connect, read and write timeout. */
@JvmName("timeouts")
fun OkHttpClient.Builder.timeouts(duration: Duration): OkHttpClient.Builder = duration.toJavaDuration().let {
    connectTimeout(it).readTimeout(it).writeTimeout(it)
}
