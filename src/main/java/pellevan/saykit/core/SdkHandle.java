/*
 * Interface with no methods; implementing types share only this type.
 */
package pellevan.saykit.core;

public interface SdkHandle {
}
