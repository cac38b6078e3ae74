/*
 * Marker interface with no methods; it only serves as a common type.
 */
package pellevan.saykit.core;

public interface ConfigListener {}
