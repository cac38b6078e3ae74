package pellevan.saykit.core;

/**
 * Single-purpose dependency that exposes just the logger.
 */
public interface LoggerProvider2 {
    Logger getLogger();
}
