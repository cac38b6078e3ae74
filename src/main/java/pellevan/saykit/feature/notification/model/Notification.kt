package pellevan.saykit.feature.notification.model

import com.google.gson.annotations.SerializedName

/** A local notification the game scheduled: what to show, its trigger (JSON of a schedule) and when it fires next. */
data class Notification(
    @SerializedName("id") val id: String,
    @SerializedName("title") val title: String,
    @SerializedName("message") val message: String?,
    @SerializedName("deeplink") val deeplink: String?,
    @SerializedName("icon") val icon: String?,
    @SerializedName("recurring") val isRecurring: Boolean,
    @SerializedName("trigger_type") val triggerType: TriggerType,
    @SerializedName("trigger") val trigger: String,
    @SerializedName("added_at") val addedAt: Long,
    @SerializedName("last_trigger_time") val lastTriggerTime: Long?,
    @SerializedName("next_trigger_time") val nextTriggerTime: Long?,
)

enum class TriggerType(@JvmField val value: String) {
    @SerializedName("interval") Interval("interval"),
    @SerializedName("calendar") Calendar("calendar"),
}
