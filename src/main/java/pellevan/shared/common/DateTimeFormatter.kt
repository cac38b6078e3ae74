package pellevan.shared.common

import kotlin.time.Duration
import pellevan.shared.core.PatternDateTimeFormatter

interface DateTimeFormatter {
    fun format(date: Duration): String
    fun formatWithTimezone(date: Duration): String
    fun parseDateTime(date: String): Duration
}

fun DateTimeFormatter(): DateTimeFormatter = PatternDateTimeFormatter()
