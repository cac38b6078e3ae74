package org.chromium.net.internal;

final class ProxySchemeVerifier implements EnumChecker {
  static final EnumChecker INSTANCE = new ProxySchemeVerifier();

  private ProxySchemeVerifier() { }

  @Override
  public final boolean isDefined(int number) {
    switch (number) {
      case 0: return ProxyScheme.DIRECT != null;
      case 1: return ProxyScheme.HTTP != null;
      case 2: return ProxyScheme.HTTPS != null;
      default: return false;
    }
  }
}
