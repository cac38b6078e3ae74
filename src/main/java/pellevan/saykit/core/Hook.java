package pellevan.saykit.core;

/**
 * Has no members; implementing it adds no methods.
 */
public interface Hook {
}
