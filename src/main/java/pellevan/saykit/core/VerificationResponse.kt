/*
 * Gson-mapped payment check reply: JSON keys saypay, url and reason fill isAvailable, paymentUrl
 * and status.
 */
package pellevan.saykit.core

import com.google.gson.annotations.SerializedName

public data class VerificationResponse(
    @SerializedName("saypay")
    val isAvailable: Boolean = false,
    @SerializedName("url")
    val paymentUrl: String? = null,
    @SerializedName("reason")
    val status: String? = null,
)
