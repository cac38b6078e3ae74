/*
 * Abstract holder of a single long value read through getValue.
 */
package pellevan.saykit.core;

public abstract class TimedValue {
    public abstract long getValue();
}
