package pellevan.saykit.core

import com.google.gson.annotations.SerializedName

/** When a local notification fires: after an interval, or at the next time matching calendar fields. */
sealed interface Schedule

data class IntervalSchedule(@SerializedName("seconds") val seconds: Double) : Schedule

/** Fields left null match any value; [dayOfWeek] counts 1 = Sunday .. 7 = Saturday. */
data class CalendarSchedule(
    @SerializedName("year") val year: Int? = null,
    @SerializedName("month") val month: Int? = null,
    @SerializedName("day") val dayOfMonth: Int? = null,
    @SerializedName("weekday") val dayOfWeek: Int? = null,
    @SerializedName("hour") val hour: Int? = null,
    @SerializedName("minute") val minute: Int? = null,
    @SerializedName("second") val second: Int? = null,
) : Schedule
