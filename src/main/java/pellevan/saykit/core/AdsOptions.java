/*
 * Declares no methods; implementing types only take on this type.
 */
package pellevan.saykit.core;

public interface AdsOptions {
}
