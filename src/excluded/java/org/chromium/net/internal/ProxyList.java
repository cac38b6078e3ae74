/*
 * Message type holding a repeated list of Proxy entries. One shared default instance is registered
 * with the base class at class load, and builders are made from it. dynamicMethod answers the base
 * class's numbered requests for new instances, builders, field layout and the default. Appending
 * goes through a static accessor that makes the list mutable first.
 */
package org.chromium.net.internal;

public final class ProxyList
    extends GeneratedMessage<ProxyList, ProxyListBuilder>
    implements MessageLiteOrBuilder {
  private static volatile MessageParser<ProxyList> PARSER;
  public static final int PROXIES_FIELD_NUMBER = 1;
  private static final ProxyList DEFAULT_INSTANCE = new ProxyList();
  ProtoList<Proxy> proxies_ = newProtoList();

  static {
    GeneratedMessage.registerDefaultInstance(ProxyList.class, DEFAULT_INSTANCE);
  }

  private ProxyList() {}

  static ProxyList getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  static void access$37500(ProxyList proxyList, Proxy value) {
    // Calling getClass rejects a null value with NullPointerException before the list is touched.
    value.getClass();
    ProtoList<Proxy> proxies = proxyList.proxies_;
    // Grow into a mutable copy of double size when the list is frozen.
    if (!proxies.isModifiable()) {
      int size = proxies.size();
      // For example, a frozen list of 3 proxies is replaced by a mutable copy with capacity 6.
      proxyList.proxies_ = proxies.mutableCopyWithCapacity(size + size);
    }
    proxyList.proxies_.add(value);
  }

  public static ProxyListBuilder newBuilder() {
    return (ProxyListBuilder) DEFAULT_INSTANCE.createBuilder();
  }

  @Override
  protected final Object dynamicMethod(int method, Object arg0, Object arg1) {
    // Method ids as defined by the base class, starting at 1.
    switch (method) {
      case 4:
        return new ProxyList();
      case 5:
        return new ProxyListBuilder(null);
      case 3:
        {
          // The field name and element class describe the layout of proxies_ to the base class.
          Object[] objects = new Object[] { "proxies_", Proxy.class };
          return newMessageInfo(DEFAULT_INSTANCE, "", objects);
        }
      case 1:
        return Byte.valueOf((byte) 1);
      case 2:
        return null;
      case 6:
        return DEFAULT_INSTANCE;
    }
    return null;
  }
}
