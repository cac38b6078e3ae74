/*
 * Holds one offline creative's type, IDs and optional settings strings.
 */
package pellevan.saypromo.base

internal data class OfflineCreativeEntry(
    val offlineType: String,
    val creativeId: String,
    val requestId: String?,
    val creativeSettings: String?,
    val templateSettings: String?,
)
