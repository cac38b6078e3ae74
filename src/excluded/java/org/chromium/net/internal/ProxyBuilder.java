/*
 * Builds Proxy messages starting from the default instance; each setter calls ensureMutable before
 * writing its field through a Proxy accessor, then returns this so calls can be chained.
 */
package org.chromium.net.internal;

public final class ProxyBuilder
    extends AbstractBuilder<Proxy, ProxyBuilder>
    implements MessageLiteOrBuilder {
  ProxyBuilder(ProxyBuilderToken nil) {
    super(Proxy.getDefaultInstance());
  }
  public ProxyBuilder setHost(String value) {
    ensureMutable();
    Proxy.access$37500((Proxy) instance, value);
    return this;
  }
  public ProxyBuilder setPort(int value) {
    ensureMutable();
    Proxy.access$41700((Proxy) instance, value);
    return this;
  }
  public ProxyBuilder setScheme(ProxyScheme value) {
    ensureMutable();
    Proxy.access$42800((Proxy) instance, value);
    return this;
  }
}
