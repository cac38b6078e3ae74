package pellevan.saykit.core;

/**
 * Shared DebugBase instance exposed as INSTANCE, adding no behavior of its own.
 */
public final class DefaultDebug extends DebugBase {
    public static final DefaultDebug INSTANCE = new DefaultDebug();
    public DefaultDebug() {
    }
}
