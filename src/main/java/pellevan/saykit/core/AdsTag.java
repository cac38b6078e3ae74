/*
 * Empty interface, usable as a tag type and nothing more.
 */
package pellevan.saykit.core;

public interface AdsTag {
}
