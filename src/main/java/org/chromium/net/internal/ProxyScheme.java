/*
 * Proxy schemes, each tied to a fixed number; toString returns that number, not the constant's
 * name.
 */
package org.chromium.net.internal;

public enum ProxyScheme {
  DIRECT(0),
  HTTP(1),
  HTTPS(2),
  ;

  private final int number;
  ProxyScheme(int val) { number = val; }
  public final int getNumber() { return number; }
  @Override
  public final String toString() {
    return Integer.toString(number);
  }
}
