package pellevan.saykit.core

import java.time.ZoneOffset
import java.time.ZonedDateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ScheduleCalculatorTest {
    private fun millis(text: String) = ZonedDateTime.parse(text).toInstant().toEpochMilli()

    @Test
    fun calendarScheduleFindsTheNextMatchingTimeAndPastYearsNone() {
        val from = millis("2026-12-10T23:03:00Z") // a Thursday
        val mondayNine = CalendarSchedule(dayOfWeek = 2, hour = 9, minute = 0, second = 0)
        assertEquals(millis("2026-12-14T09:00:00Z"), ScheduleCalculator.findNextMatch(from, mondayNine, ZoneOffset.UTC))
        val fifteenth = CalendarSchedule(dayOfMonth = 15, hour = 8, minute = 30, second = 0)
        assertEquals(millis("2026-12-15T08:30:00Z"), ScheduleCalculator.findNextMatch(from, fifteenth, ZoneOffset.UTC))
        assertNull(ScheduleCalculator.findNextMatch(from, CalendarSchedule(year = 2025), ZoneOffset.UTC))
        assertEquals(from + 90_000, ScheduleCalculator().computeNextTime(from, IntervalSchedule(90.0)))
    }
}
