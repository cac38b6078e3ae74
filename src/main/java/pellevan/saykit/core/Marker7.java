package pellevan.saykit.core;

/**
 * Empty abstract class with no fields, constructors or methods declared.
 */
public abstract class Marker7 {
}
