/*
 * Pairs a time value with its time zone offset, without the zone id.
 */
package pellevan.shared.platform

import kotlin.time.Duration

data class TimeSnapshot(
    val time: Duration,
    val timeZoneOffset: Duration,
)
