/*
 * Marker interface with no methods, used only as a type.
 */
package pellevan.saykit.core;

public interface TrackableEvent {}
