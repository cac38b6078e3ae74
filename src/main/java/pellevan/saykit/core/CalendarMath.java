package pellevan.saykit.core;

import java.time.DayOfWeek;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;

/**
 * Steps of {@link ScheduleCalculator#findNextMatch}: each moves a candidate time forward to the next time the
 * named field can hold the wanted value (lower fields reset), or to the start of the next larger unit.
 */
public final class CalendarMath {
    private CalendarMath() {
    }

    /** 1 = Sunday .. 7 = Saturday, as {@link DayOfWeekSwitchMap} numbers them; null for other numbers. */
    public static DayOfWeek parseDayOfWeek(Integer number) {
        if (number == null) return null;
        for (DayOfWeek day : DayOfWeek.values()) {
            if (DayOfWeekSwitchMap.$SwitchMap$java$time$DayOfWeek[day.ordinal()] == number) return day;
        }
        return null;
    }

    public static int dayOfWeekNumber(DayOfWeek day) {
        return DayOfWeekSwitchMap.$SwitchMap$java$time$DayOfWeek[day.ordinal()];
    }

    public static LocalDateTime startOfYear(int year) {
        return LocalDateTime.of(year, 1, 1, 0, 0, 0);
    }

    public static LocalDateTime advanceToMonth(LocalDateTime candidate, Integer month) {
        LocalDateTime start = candidate.withDayOfMonth(1).truncatedTo(ChronoUnit.DAYS);
        return month > candidate.getMonthValue() ? start.withMonth(month) : start.plusYears(1).withMonth(month);
    }

    public static LocalDateTime advanceToDayOfWeek(LocalDateTime candidate, DayOfWeek day) {
        return candidate.toLocalDate().with(TemporalAdjusters.next(day)).atStartOfDay();
    }

    public static LocalDateTime advanceToDayOfMonth(LocalDateTime candidate, int day) {
        LocalDateTime start = candidate.truncatedTo(ChronoUnit.DAYS);
        if (day > candidate.getDayOfMonth() && day <= candidate.toLocalDate().lengthOfMonth()) {
            return start.withDayOfMonth(day);
        }
        return start.withDayOfMonth(1).plusMonths(1);
    }

    public static LocalDateTime advanceToHour(LocalDateTime candidate, Integer hour) {
        LocalDateTime start = candidate.truncatedTo(ChronoUnit.DAYS);
        return hour > candidate.getHour() ? start.withHour(hour) : start.plusDays(1);
    }

    public static LocalDateTime advanceToMinute(LocalDateTime candidate, Integer minute) {
        LocalDateTime start = candidate.truncatedTo(ChronoUnit.HOURS);
        return minute > candidate.getMinute() ? start.withMinute(minute) : start.plusHours(1);
    }

    public static LocalDateTime advanceToSecond(LocalDateTime candidate, Integer second) {
        LocalDateTime start = candidate.truncatedTo(ChronoUnit.MINUTES);
        return second > candidate.getSecond() ? start.withSecond(second) : start.plusMinutes(1);
    }
}
