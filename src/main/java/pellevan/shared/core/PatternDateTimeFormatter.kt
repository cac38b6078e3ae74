package pellevan.shared.core

import java.time.Instant
import java.time.ZoneId
import java.time.temporal.TemporalAccessor

import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

import pellevan.shared.common.DateTimeFormatter

class PatternDateTimeFormatter : DateTimeFormatter {

    val plainFormatter: Lazy<java.time.format.DateTimeFormatter> = lazy {
        java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneId.systemDefault())
    }

    val offsetFormatter: Lazy<java.time.format.DateTimeFormatter> = lazy {
        java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss XXX").withZone(ZoneId.systemDefault())
    }

    override fun format(date: Duration): String {
        return plainFormatter.value.format(Instant.ofEpochMilli(date.inWholeMilliseconds))
    }

    override fun formatWithTimezone(date: Duration): String {
        return offsetFormatter.value.format(Instant.ofEpochMilli(date.inWholeMilliseconds))
    }

    override fun parseDateTime(date: String): Duration {
        val parsed: TemporalAccessor = plainFormatter.value.parse(date)
        return Instant.from(parsed).epochSecond.toDuration(DurationUnit.SECONDS)
    }
}
