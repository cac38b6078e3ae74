/*
 * Exposes the coroutine dispatcher provider to code that needs it.
 */
package pellevan.saykit.core;

public interface DispatcherHolder {
    DispatcherProvider getDispatchers();
}
