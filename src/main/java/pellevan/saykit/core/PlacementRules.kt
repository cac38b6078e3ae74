/*
 * Holds optional placement settings that Gson reads from short JSON keys; any key missing from the
 * JSON leaves its field null.
 */
package pellevan.saykit.core

import com.google.gson.annotations.SerializedName

data class PlacementRules(
    @SerializedName("pbl")
    val probability: Int? = null,
    @SerializedName("si")
    val safeInterval: Int? = null,
    @SerializedName("le")
    val levelEvery: Int? = null,
    @SerializedName("lep")
    val levelEveryScope: Int? = null,
    @SerializedName("ls")
    val levelStart: Int? = null,
    @SerializedName("rls")
    val rwLevelSkip: Int? = null,
)
