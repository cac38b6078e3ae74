/*
 * Gson model for one banner ad entry that maps short JSON keys such as mt and eff to named fields;
 * only floor may be null.
 */
package pellevan.saykit.core

import com.google.gson.annotations.SerializedName

internal data class AdBannerCompareItem(
    @SerializedName("mt")
    private val mediationType: Int,

    @SerializedName("type")
    private val type: String,

    @SerializedName("ad_unit_id")
    private val adUnitId: String,

    @SerializedName("cpm")
    private val cpm: Long,

    @SerializedName("eff")
    private val efficiency: Double,

    @SerializedName("floor")
    private val floor: Float?,
)
