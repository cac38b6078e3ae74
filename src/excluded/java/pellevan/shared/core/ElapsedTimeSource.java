package pellevan.shared.core;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZoneOffset;

import kotlin.time.DurationKt;
import kotlin.time.DurationUnit;

import pellevan.shared.platform.ClockSnapshot;
import pellevan.shared.platform.CurrentDuration;
import pellevan.shared.platform.TimeSnapshot;

public final class ElapsedTimeSource implements CurrentDuration {

    @Override
    public long getElapsedRealtime_UwyO8pc() {
        return DurationKt.toDuration(SystemClock.elapsedRealtime(), DurationUnit.MILLISECONDS);
    }

    @NonNull
    @Override
    public ClockSnapshot getClockSnapshot() {
        ZoneId zone = ZoneId.systemDefault();
        Instant instant = Instant.now();
        ZoneOffset offset = zone.getRules().getOffset(instant);
        return new ClockSnapshot(DurationKt.toDuration(instant.toEpochMilli(), DurationUnit.MILLISECONDS), zone.getId(), DurationKt.toDuration(offset.getTotalSeconds(), DurationUnit.SECONDS), null);
    }

    @Override
    public long getUptime_UwyO8pc() {
        return DurationKt.toDuration(SystemClock.uptimeMillis(), DurationUnit.MILLISECONDS);
    }

    @NonNull
    @Override
    public TimeSnapshot getSnapshot() {
        ClockSnapshot snapshot = getClockSnapshot();
        return new TimeSnapshot(snapshot.getTime_UwyO8pc(), snapshot.getTimeZoneOffset_UwyO8pc(), null);
    }

    @Override
    public long getValue_UwyO8pc() {
        return DurationKt.toDuration(System.currentTimeMillis(), DurationUnit.MILLISECONDS);
    }
}
