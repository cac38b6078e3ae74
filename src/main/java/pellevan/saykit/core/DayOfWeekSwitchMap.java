/*
 * Builds a table that maps java.time.DayOfWeek ordinals to case numbers counted from Sunday. The
 * table is published as one public static array.
 */
package pellevan.saykit.core;

import java.time.DayOfWeek;

public abstract class DayOfWeekSwitchMap {
    public static final int[] $SwitchMap$java$time$DayOfWeek;

    static {
        // java.time ordinals start at MONDAY=0. This makes slot 0 hold 2, slot 6 (SUNDAY) hold 1,
        // and SATURDAY at slot 5 hold 7.
        int[] ordinals = new int[DayOfWeek.values().length];
        try {
            // Each assignment has its own NoSuchFieldError catch, so a missing constant leaves
            // only its own slot at 0.
            ordinals[DayOfWeek.SUNDAY.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[DayOfWeek.MONDAY.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[DayOfWeek.TUESDAY.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[DayOfWeek.WEDNESDAY.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[DayOfWeek.THURSDAY.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[DayOfWeek.FRIDAY.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[DayOfWeek.SATURDAY.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$java$time$DayOfWeek = ordinals;
    }
}
