package pellevan.saykit.core;

/**
 * Marker type for a device identifier; it declares no members.
 */
public interface DeviceId {
}
