package pellevan.shared.core

import android.os.SystemClock

import java.time.Instant
import java.time.ZoneId
import java.time.ZoneOffset

import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

import pellevan.shared.platform.ClockSnapshot
import pellevan.shared.platform.CurrentDuration
import pellevan.shared.platform.TimeSnapshot

class ElapsedTimeSource : CurrentDuration {

    override val elapsedRealtime: Duration
        get() = SystemClock.elapsedRealtime().toDuration(DurationUnit.MILLISECONDS)

    override val clockSnapshot: ClockSnapshot
        get() {
            val zone: ZoneId = ZoneId.systemDefault()
            val instant: Instant = Instant.now()
            val offset: ZoneOffset = zone.rules.getOffset(instant)
            return ClockSnapshot(instant.toEpochMilli().toDuration(DurationUnit.MILLISECONDS), zone.id, offset.totalSeconds.toDuration(DurationUnit.SECONDS))
        }

    override val uptime: Duration
        get() = SystemClock.uptimeMillis().toDuration(DurationUnit.MILLISECONDS)

    override val snapshot: TimeSnapshot
        get() {
            val snapshot = clockSnapshot
            return TimeSnapshot(snapshot.time, snapshot.timeZoneOffset)
        }

    override val value: Duration
        get() = System.currentTimeMillis().toDuration(DurationUnit.MILLISECONDS)
}
