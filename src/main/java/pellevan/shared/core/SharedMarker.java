package pellevan.shared.core;

/**
 * A type with no members, used only to tag implementers.
 */
public interface SharedMarker { }
