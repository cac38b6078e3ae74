/*
 * Computes the next fire time for a schedule, given in epoch milliseconds. An interval schedule
 * adds its length to the start time. A calendar schedule is searched step by step in local time,
 * where each null field acts as a wildcard and a mismatching field pushes the candidate forward
 * through the CalendarMath helpers. Both kinds give up after two years. computeNextTime returns
 * one of three things: a Long, null when nothing matches, or a failure result wrapping any thrown
 * exception.
 */
package pellevan.saykit.core;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;

import kotlin.NoWhenBranchMatchedException;
import kotlin.ResultKt;

public final class ScheduleCalculator implements PreferencesStore2 {
    /**
     * Finds the first time after [fromMillis], within two years, that matches the calendar
     * schedule in the given time zone, or null if there is none.
     */
    public static Long findNextMatch(long fromMillis, CalendarSchedule calendarSchedule, ZoneId zoneId) {
        // Adds one millisecond so that the start instant itself can never match; the result is
        // strictly after fromMillis.
        LocalDateTime from = LocalDateTime.ofInstant(Instant.ofEpochMilli(1 + fromMillis), zoneId);
        // 63072000000 ms = 2 × 365 × 86400000, so the search window is 730 days.
        LocalDateTime until = LocalDateTime.ofInstant(Instant.ofEpochMilli(fromMillis + 63072000000L), zoneId);
        LocalDateTime candidate = from;
        while (candidate.isBefore(until)) {
            // The fields are checked coarse to fine, and each check runs only while all earlier
            // ones have matched.
            boolean matches = calendarSchedule.getYear() == null || calendarSchedule.getYear().equals(Integer.valueOf(candidate.getYear()));
            if (matches) {
                matches = calendarSchedule.getMonth() == null || calendarSchedule.getMonth().equals(Integer.valueOf(candidate.getMonthValue()));
            }
            if (matches) {
                matches = calendarSchedule.getDayOfMonth() == null || calendarSchedule.getDayOfMonth().equals(Integer.valueOf(candidate.getDayOfMonth()));
            }
            if (matches && (calendarSchedule.getDayOfWeek() == null || CalendarMath.parseDayOfWeek(calendarSchedule.getDayOfWeek()) == candidate.getDayOfWeek())) {
                matches = calendarSchedule.getHour() == null || calendarSchedule.getHour().equals(Integer.valueOf(candidate.getHour()));
                if (matches) {
                    matches = calendarSchedule.getMinute() == null || calendarSchedule.getMinute().equals(Integer.valueOf(candidate.getMinute()));
                }
                if (matches) {
                    matches = calendarSchedule.getSecond() == null || calendarSchedule.getSecond().equals(Integer.valueOf(candidate.getSecond()));
                }
                if (matches) {
                    // Double-checks that the match lies inside [from, until]. If it does not, the
                    // search ends with null instead of continuing.
                    if ((candidate.isAfter(from) || candidate.isEqual(from)) && (candidate.isBefore(until) || candidate.isEqual(until))) {
                        return Long.valueOf(candidate.atZone(zoneId).toInstant().toEpochMilli());
                    }
                    return null;
                }
            }
            // A fixed year that has already passed can never match. A fixed year still to come
            // makes the search jump to the start of that year and recheck everything.
            if (calendarSchedule.getYear() != null && !calendarSchedule.getYear().equals(Integer.valueOf(candidate.getYear()))) {
                if (calendarSchedule.getYear().intValue() < candidate.getYear()) {
                    return null;
                }
                candidate = CalendarMath.startOfYear(calendarSchedule.getYear().intValue());
                continue;
            }
            if (calendarSchedule.getMonth() != null && !calendarSchedule.getMonth().equals(Integer.valueOf(candidate.getMonthValue()))) {
                candidate = CalendarMath.advanceToMonth(candidate, calendarSchedule.getMonth());
                continue;
            }
            // This compares the configured number with CalendarMath's number for the current
            // weekday. An unparseable weekday value throws here, and the exception ends up as a
            // failure result.
            if (calendarSchedule.getDayOfWeek() != null && !calendarSchedule.getDayOfWeek().equals(Integer.valueOf(CalendarMath.dayOfWeekNumber(candidate.getDayOfWeek())))) {
                DayOfWeek parseDayOfWeek = CalendarMath.parseDayOfWeek(calendarSchedule.getDayOfWeek());
                if (parseDayOfWeek == null) {
                    throw new IllegalArgumentException("Invalid weekday: " + calendarSchedule.getDayOfWeek());
                }
                // There is no continue, so the day-of-month check below runs on the advanced date
                // within the same pass.
                candidate = CalendarMath.advanceToDayOfWeek(candidate, parseDayOfWeek);
            }
            if (calendarSchedule.getDayOfMonth() != null && !calendarSchedule.getDayOfMonth().equals(Integer.valueOf(candidate.getDayOfMonth()))) {
                candidate = CalendarMath.advanceToDayOfMonth(candidate, calendarSchedule.getDayOfMonth().intValue());
                continue;
            }
            // Hour, minute and second are adjusted in sequence within one pass; the loop then
            // rechecks every field from the top.
            if (calendarSchedule.getHour() != null && !calendarSchedule.getHour().equals(Integer.valueOf(candidate.getHour()))) {
                candidate = CalendarMath.advanceToHour(candidate, calendarSchedule.getHour());
            }
            if (calendarSchedule.getMinute() != null && !calendarSchedule.getMinute().equals(Integer.valueOf(candidate.getMinute()))) {
                candidate = CalendarMath.advanceToMinute(candidate, calendarSchedule.getMinute());
            }
            if (calendarSchedule.getSecond() != null && !calendarSchedule.getSecond().equals(Integer.valueOf(candidate.getSecond()))) {
                candidate = CalendarMath.advanceToSecond(candidate, calendarSchedule.getSecond());
            }
        }
        // Reached when the candidate passes the two-year limit without a full match.
        return null;
    }

    public final Object computeNextTime(long fromMillis, Schedule schedule) {
        try {
            if (schedule instanceof IntervalSchedule) {
                IntervalSchedule intervalSchedule = (IntervalSchedule) schedule;
                // Fractional seconds are truncated to milliseconds. For example, 2.5 becomes 2500
                // ms, so a start of 1000 gives 3500, while 0.0004 truncates to 0 and is rejected.
                long intervalMillis = (long) (intervalSchedule.getSeconds() * 1000.0);

                if (intervalMillis <= 0) {
                    throw new IllegalArgumentException("Interval must be positive");
                }

                Long next = null;
                // Intervals longer than the 730-day window give null, matching the calendar
                // branch's limit.
                if (intervalMillis <= 63072000000L) {
                    next = Long.valueOf(fromMillis + (long) (intervalSchedule.getSeconds() * 1000.0));
                }
                return next;
            }
            else if (schedule instanceof CalendarSchedule) {
                // Calendar fields are read in the device's default time zone, so the same schedule
                // can fire at different instants on different devices.
                return findNextMatch(fromMillis, (CalendarSchedule) schedule, ZoneId.systemDefault());
            }
            else {
                throw new NoWhenBranchMatchedException();
            }

        } catch (Throwable e) {
            // Exceptions are returned as a failure value rather than thrown. Callers must check
            // the result for a failure before treating it as a Long or null.
            return ResultKt.createFailure(e);
        }
    }

}
