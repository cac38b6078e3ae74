/*
 * Empty interface with no methods, usable only as a type marker.
 */
package pellevan.saykit.core;

public interface AdsCallbacks {
}
