/*
 * Captures a time value together with its time zone id and offset.
 */
package pellevan.shared.platform

import kotlin.time.Duration

data class ClockSnapshot(
    val time: Duration,
    val timeZoneId: String,
    val timeZoneOffset: Duration,
)
