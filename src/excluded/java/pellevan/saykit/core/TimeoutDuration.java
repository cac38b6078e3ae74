/*
 * Wraps a raw long duration value and offers a shared instance built from Kotlin's zero duration.
 */
package pellevan.saykit.core;

import kotlin.time.Duration;

public final class TimeoutDuration {
    /**
     * Shared zero value, so callers need not allocate a new instance for a zero timeout.
     */
    public static final TimeoutDuration ZERO = new TimeoutDuration(Duration.Companion.getZERO_UwyO8pc());
    public final long value;

    public TimeoutDuration(long value) {
        this.value = value;
    }
}
