package pellevan.saykit.core;

/**
 * Holds shared constants: a retry count of zero and a default timeout of fifteen seconds.
 */
public abstract class Timeouts {

    public static final int retryCount;
    public static final long defaultTimeout;

    //Static initializers
    static {
        retryCount = 0;
        defaultTimeout = kotlin.time.DurationKt.toDuration(15, kotlin.time.DurationUnit.SECONDS);
    }
}
