/*
 * Supplies the current time in several forms plus combined snapshots; the factory returns an
 * ElapsedTimeSource.
 */
package pellevan.shared.platform

import kotlin.time.Duration
import pellevan.shared.core.ElapsedTimeSource

interface CurrentDuration {
    val value: Duration
    val uptime: Duration
    val elapsedRealtime: Duration
    val clockSnapshot: ClockSnapshot
    val snapshot: TimeSnapshot
}

fun CurrentDuration(): CurrentDuration = ElapsedTimeSource()
