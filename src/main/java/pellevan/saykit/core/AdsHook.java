/*
 * Marker interface with no methods; it adds a type and nothing else.
 */
package pellevan.saykit.core;

public interface AdsHook {
}
