/*
 * Interface with no methods; it gives observers a common type.
 */
package pellevan.saykit.core;

public interface SdkObserver {
}
