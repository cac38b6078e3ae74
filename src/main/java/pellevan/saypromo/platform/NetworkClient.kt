package pellevan.saypromo.platform

import java.io.IOException
import java.net.ConnectException
import java.net.UnknownHostException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.ResponseBody
import pellevan.saypromo.SayPromoThrowable

internal interface NetworkClient {
    // Body of a successful GET; the caller closes it
    suspend fun get(url: HttpUrl): ResponseBody

    interface Dependencies {
        val okHttpClient: OkHttpClient
    }
}

internal fun NetworkClient(dependencies: NetworkClient.Dependencies): NetworkClient =
    object : NetworkClient, NetworkClient.Dependencies by dependencies {
        override suspend fun get(url: HttpUrl): ResponseBody = withContext(Dispatchers.IO) {
            val response = try {
                okHttpClient.newCall(Request.Builder().url(url).get().build()).execute()
            } catch (e: UnknownHostException) {
                throw SayPromoThrowable.NoInternet(e.message, e)
            } catch (e: ConnectException) {
                throw SayPromoThrowable.NoInternet(e.message, e)
            } catch (e: IOException) {
                throw SayPromoThrowable.IoServer(e.message, e)
            }
            if (!response.isSuccessful) {
                response.close()
                val message = "HTTP ${response.code} for $url"
                if (response.code >= 500) throw SayPromoThrowable.Server(message)
                throw SayPromoThrowable.IoServer(message)
            }
            response.body!!
        }
    }
