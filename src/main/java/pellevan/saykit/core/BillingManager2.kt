package pellevan.saykit.core

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.io.IOException
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

/** What a call to a server answered: [Success] with the value, or [Failure] with the error. */
sealed class Outcome<out T> {
    data class Success<out T>(val value: T) : Outcome<T>()
    data class Failure(val error: Throwable) : Outcome<Nothing>()
}

/** The user's SayPay (web shop) account. */
interface BillingManager2 {
    suspend fun getTransactions(): Outcome<SayPayTransactions>
}

data class SayPayTransactions(val transactions: List<SayPayTransaction>)

data class SayPayTransaction(
    @SerializedName("transaction_id") val transactionId: String,
    val type: String,
    val amount: Long,
    val source: String,
    val item: SayPayTransactionItem,
    val operation: String,
)

data class SayPayTransactionItem(
    val id: String,
    val quantity: Int,
    @SerializedName("display_name") val displayName: String,
)

/** Asks SayKit's billing server (`GET {serverUrl}/saypay/transactions`) for the transactions of the web shop user [externalId]. */
class BillingManager2Impl(
    private val serverUrl: String,
    private val components: AppComponent2,
    private val client: OkHttpClient,
    private val externalId: () -> String?,
) : BillingManager2 {
    override suspend fun getTransactions(): Outcome<SayPayTransactions> = withContext(components.dispatchers.ioDispatcher) {
        val url = "$serverUrl/saypay/transactions".toHttpUrl().newBuilder()
        externalId()?.let { url.addQueryParameter("external_id", it) }
        try {
            client.newCall(Request.Builder().url(url.build()).build()).execute().use { response ->
                if (response.isSuccessful) {
                    Outcome.Success(Gson().fromJson(response.body!!.string(), SayPayTransactions::class.java))
                } else {
                    Outcome.Failure(IOException("HTTP ${response.code}"))
                }
            }
        } catch (e: IOException) {
            SdkLogger.log(components.logger, "BillingManager2", "getTransactions", null, e)
            Outcome.Failure(e)
        }
    }
}
