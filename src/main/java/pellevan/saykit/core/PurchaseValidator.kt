package pellevan.saykit.core

import java.io.IOException
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import pellevan.saykit.feature.purchase.data.db.model.DbPurchaseValidation
import pellevan.saykit.feature.purchase.model.BillingProductType

/** Sends a store purchase to SayKit's server (`POST {serverUrl}/purchases/validate`) and keeps its verdict. */
class PurchaseValidator(
    private val serverUrl: String,
    private val appKey: String?,
    private val components: AppComponent2,
    private val client: OkHttpClient,
) {
    internal suspend fun validate(
        purchase: StorePurchase,
        purchaseToken: String,
        productId: String,
        type: BillingProductType,
    ): DbPurchaseValidation = withContext(components.dispatchers.ioDispatcher) {
        val body = JSONObject()
            .put("app_key", appKey)
            .put("product_id", productId)
            .put("product_type", type.key)
            .put("purchase_token", purchaseToken)
        when (purchase) {
            is Google -> body.put("store", "google").put("receipt", purchase.purchaseJson).put("signature", purchase.signature)
        }
        val request = Request.Builder()
            .url("$serverUrl/purchases/validate")
            .post(body.toString().toRequestBody("application/json".toMediaType()))
            .build()
        val (status, answer) = try {
            client.newCall(request).execute().use { response ->
                when {
                    response.isSuccessful -> {
                        val json = JSONObject(response.body!!.string())
                        val status = if (json.optBoolean("valid")) ResponseStatus.Valid else ResponseStatus.Invalid
                        status to json
                    }
                    response.code in 400..499 -> ResponseStatus.ClientError to null
                    else -> ResponseStatus.ServerError to null
                }
            }
        } catch (e: IOException) {
            SdkLogger.log(components.logger, "PurchaseValidator", "validate", productId, e)
            ResponseStatus.ServerError to null
        }
        SdkLogger.log(components.logger, "PurchaseValidator", "validate", "$productId status=$status")
        DbPurchaseValidation(
            purchaseToken = purchaseToken,
            status = status,
            isValid = answer?.optBoolean("valid"),
            duration = answer?.optLong("expires_at") ?: 0L,
        )
    }
}
