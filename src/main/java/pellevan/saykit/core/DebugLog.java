/*
 * Holds global debug switches and forwards log messages to the logger kept by the service locator.
 */
package pellevan.saykit.core;

public final class DebugLog {
    public static boolean debug;
    public static final String debugFlagKey;
    public static boolean verbose;

    static {
        // Touching the container makes sure it is initialized first
        ServiceLocator serviceLocator = ServiceLocator.INSTANCE;
        debugFlagKey = "sayKitDebugFlag";
        // verbose starts true while debug keeps the default false.
        verbose = true;
    }

    /**
     * The logger is fetched on every call and must be a SayKitLogger, or the cast throws.
     */
    public static void log(String message) {
        ((SayKitLogger) (Logger) ServiceLocator.logger.getValue()).logDebug(message);
    }
}
