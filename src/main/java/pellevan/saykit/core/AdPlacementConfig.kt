/*
 * Resolves a placement's rules field by field, taking its override first, then the default rules.
 */
package pellevan.saykit.core

import com.google.gson.annotations.SerializedName

data class AdPlacementConfig(
    @SerializedName("dc")
    val defaultRules: PlacementRules? = null,
    @SerializedName("pc")
    val placements: Map<String, PlacementRules> = emptyMap()
) {
    fun resolveRules(placementId: String): PlacementRules {
        val override = placements[placementId]
        return PlacementRules(
            probability = override?.probability ?: defaultRules?.probability ?: 100,
            safeInterval = (override?.safeInterval ?: defaultRules?.safeInterval)?.coerceAtLeast(5),
            levelEvery = override?.levelEvery ?: defaultRules?.levelEvery,
            levelEveryScope = override?.levelEveryScope ?: defaultRules?.levelEveryScope,
            levelStart = override?.levelStart ?: defaultRules?.levelStart,
            rwLevelSkip = override?.rwLevelSkip ?: defaultRules?.rwLevelSkip
        )
    }
}
