/*
 * Holds attribution fields that Gson maps by the serialized names shown. Only network, campaign
 * and creative can be read from outside. The private fields still count in equals, hashCode and
 * toString.
 */
package pellevan.saykit.core

import com.google.gson.annotations.SerializedName

data class AttributionDataModel(
    @SerializedName("network")
    val network: String,
    @SerializedName("campaign")
    val campaign: String,
    @SerializedName("adgroup")
    private val adgroup: String,
    @SerializedName("creative")
    val creative: String,
    @SerializedName("clickLabel")
    private val clickLabel: String,
    @SerializedName("trackerToken")
    private val trackerToken: String,
    @SerializedName("trackerName")
    private val trackerName: String,
    @SerializedName("fbInstallReferrer")
    private val fbInstallReferrer: String,
)
