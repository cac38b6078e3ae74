/*
 * Holds three fixed durations of 10, 15 and 5 seconds, each stored as Kotlin's packed Duration
 * long.
 */
package pellevan.saykit.core;

import kotlin.time.DurationKt;
import kotlin.time.DurationUnit;

public abstract class TimeoutDefaults {
    public static final int INDEX = 0;
    public static final long DEFAULT_TIMEOUT = DurationKt.toDuration(10, DurationUnit.SECONDS);
    public static final long LONG_TIMEOUT = DurationKt.toDuration(15, DurationUnit.SECONDS);
    public static final long RETRY_DELAY = DurationKt.toDuration(5, DurationUnit.SECONDS);
}
