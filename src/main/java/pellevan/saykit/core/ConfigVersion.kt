/*
 * Holds one config version entry mapped from JSON by Gson, with keys fixed by SerializedName.
 */
package pellevan.saykit.core

import com.google.gson.annotations.SerializedName
import pellevan.shared.util.emptyString

/**
 * Every field has a default, so the class can be built with no arguments.
 */
internal data class ConfigVersion(
    @SerializedName("version") val version: String = emptyString,
    @SerializedName("comment") val comment: String = emptyString,
    @SerializedName("enabled") val enabled: Int = 0,
    @SerializedName("binded") private val binded: String = emptyString
)
