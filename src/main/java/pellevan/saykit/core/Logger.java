package pellevan.saykit.core;

/**
 * Logging contract with debug, warning and error levels, including an error variant that carries a
 * Throwable.
 */
public interface Logger {
    void logDebug(String message);

    void logWarning(String message);

    void logError(String message, Throwable th);

    void logErrorMessage(String message);

    void log(String message);

    void debug(String message);

    void warn(String message);
}
