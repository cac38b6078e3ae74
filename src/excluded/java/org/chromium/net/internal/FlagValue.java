/*
 * Holds one flag value boxed as an Object and hands it back through typed getters. Each getter
 * first checks its type code against the one getType derives from the stored value's runtime
 * class, and throws IllegalStateException naming both types on a mismatch.
 */
package org.chromium.net.internal;

/**
 * Immutable holder for a flag value of one of several types.
 */
public final class FlagValue {
  private final Object value;

  public FlagValue(boolean value) {
    this.value = value;
  }

  public FlagValue(long value) {
    this.value = value;
  }

  public FlagValue(float value) {
    this.value = value;
  }

  /**
   * A Boolean, Long, Float, String or FlagObject gets a type code; any other class makes getType,
   * and so every getter, throw.
   */
  public FlagValue(Object value) {
    this.value = value;
  }

  // Type codes: 1 boolean, 2 long, 3 float, 4 string, 5 object.
  private void checkType(int flagType) {
    if (flagType != getType()) {
      throw new IllegalStateException("Attempted to access flag value as "
          + FlagType.toName(flagType) + ", but actual type is " + FlagType.toName(getType()));
    }
  }

  @Override
  public String toString() {
    return value.toString();
  }

  public boolean getBoolean() {
    checkType(1);
    return (boolean) value;
  }

  public long getLong() {
    checkType(2);
    return (long) value;
  }

  public float getFloat() {
    checkType(3);
    return (float) value;
  }

  public String getString() {
    checkType(4);
    return (String) value;
  }

  public FlagObject getObject() {
    checkType(5);
    return (FlagObject) value;
  }

  /**
   * For example, new FlagValue(5L) boxes a Long, so getType returns 2, getLong returns 5 and
   * getFloat throws.
   */
  public int getType() {
    if (value instanceof Boolean) {
      return 1;
    } else if (value instanceof Long) {
      return 2;
    } else if (value instanceof Float) {
      return 3;
    } else if (value instanceof String) {
      return 4;
    } else if (value instanceof FlagObject) {
      return 5;
    }

    throw new IllegalStateException("Unexpected flag value type: " + value.getClass().getName());
  }
}
