/*
 * Gson model mapping JSON "result" to isSuccess, false when the field is absent.
 */
package pellevan.saykit.core

import com.google.gson.annotations.SerializedName

private data class AcknowledgeResponse (
    @SerializedName("result")
    val isSuccess: Boolean = false,
)
