/*
 * Gson model of a localization payload: hash, language and the JSON "strings" object as a map.
 */
package pellevan.saykit.core

import com.google.gson.annotations.SerializedName

internal data class LocalizationDto(
    @SerializedName("hash") val hash: String,
    @SerializedName("language") val language: String,
    @SerializedName("strings") val data: Map<String, String>
)
