/*
 * Marker interface with no methods, usable only as a shared type.
 */
package pellevan.saykit.core;

public interface ConfigSource {}
