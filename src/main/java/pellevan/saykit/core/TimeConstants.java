/*
 * Defines shared time constants.
 */
package pellevan.saykit.core;

import kotlin.time.DurationKt;
import kotlin.time.DurationUnit;

public abstract class TimeConstants {
    /**
     * Kotlin Duration values in their packed long form, so they are not plain milliseconds.
     */
    public static final long ONE_SECOND = DurationKt.toDuration(1, DurationUnit.SECONDS);
    public static final long TEN_SECONDS = DurationKt.toDuration(10, DurationUnit.SECONDS);
    public static final int DEFAULT_FLAGS = 0;
}
