/*
 * Declares an empty final class with no fields or methods.
 */
package pellevan.shared.core;

public final class EmptyHolder {
}
