package pellevan.shared.core;

import androidx.annotation.NonNull;

import java.time.Instant;
import java.time.ZoneId;
import java.time.temporal.TemporalAccessor;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.time.Duration;
import kotlin.time.DurationKt;
import kotlin.time.DurationUnit;

import pellevan.shared.common.DateTimeFormatter;

public final class PatternDateTimeFormatter implements DateTimeFormatter {

    public final Lazy<java.time.format.DateTimeFormatter> plainFormatter = LazyKt.lazy(() -> {
        return java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneId.systemDefault());
    });

    public final Lazy<java.time.format.DateTimeFormatter> offsetFormatter = LazyKt.lazy(() -> {
        return java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss XXX").withZone(ZoneId.systemDefault());
    });

    @NonNull
    @Override
    public String format_LRDsOJo(long date) {
        return plainFormatter.getValue().format(Instant.ofEpochMilli(Duration.getInWholeMilliseconds_impl(date)));
    }

    @NonNull
    @Override
    public String formatWithTimezone_LRDsOJo(long date) {
        return offsetFormatter.getValue().format(Instant.ofEpochMilli(Duration.getInWholeMilliseconds_impl(date)));
    }

    @Override
    public long parseDateTime_5sfh64U(@NonNull String date) {
        TemporalAccessor parsed = plainFormatter.getValue().parse(date);
        return DurationKt.toDuration(Instant.from(parsed).getEpochSecond(), DurationUnit.SECONDS);
    }
}
