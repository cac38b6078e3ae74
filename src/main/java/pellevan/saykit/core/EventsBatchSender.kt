package pellevan.saykit.core

import android.content.Context
import android.net.ConnectivityManager
import java.io.IOException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/** Posts a batch (a JSON array of events) to SayKit's events server at [url]. */
internal class EventsBatchSender(
    private val client: OkHttpClient,
    private val url: () -> String,
    private val dispatchers: DispatcherProvider,
) : BatchSender {
    override suspend fun send(batch: EventBatch): SendResult = withContext(dispatchers.ioDispatcher) {
        val request = Request.Builder()
            .url(url())
            .post(batch.payload.toRequestBody("application/json; charset=utf-8".toMediaType()))
            .build()
        try {
            client.newCall(request).execute().use { response ->
                if (response.isSuccessful) SendSuccess() else SendFailure(IOException("HTTP ${response.code}"))
            }
        } catch (e: IOException) {
            SendFailure(e)
        }
    }
}

/** Whether the device has a network, as Android reports it when read. */
internal class AndroidConnectionMonitor(private val context: Context) : ConnectionMonitor {
    override val state: StateFlow<ConnectionState>
        get() {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            @Suppress("DEPRECATION")
            return MutableStateFlow(ConnectionState(manager.activeNetworkInfo?.isConnected == true))
        }
}
