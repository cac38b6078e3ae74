package pellevan.saykit.core;

/**
 * Declares no members and only serves as a type tag.
 */
public interface ModuleMarker {
}
