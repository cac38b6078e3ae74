/*
 * Reports whether a number matches a ProxyScheme constant: 0, 1 and 2 are in range, and any other
 * number is not.
 */
package org.chromium.net.internal;

import com.google.protobuf.Internal.EnumVerifier;

final class ProxySchemeVerifier implements EnumVerifier {
  /**
   * Single shared instance; the private constructor prevents any other.
   */
  static final EnumVerifier INSTANCE = new ProxySchemeVerifier();

  private ProxySchemeVerifier() { }

  @Override
  public final boolean isInRange(int number) {
    switch (number) {
      case 0: return ProxyScheme.DIRECT != null;
      case 1: return ProxyScheme.HTTP != null;
      case 2: return ProxyScheme.HTTPS != null;
      default: return false;
    }
  }
}
