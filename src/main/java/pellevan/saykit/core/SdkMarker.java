/*
 * Interface with no methods, used only to mark implementing types.
 */
package pellevan.saykit.core;

public interface SdkMarker {
}
