/*
 * Empty abstract class; it declares no fields or methods.
 */
package pellevan.saykit.core;

public abstract class AdsBase {
}
