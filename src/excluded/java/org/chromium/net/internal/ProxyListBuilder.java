/*
 * Builds ProxyList messages from the shared default instance, appending each added Proxy after
 * ensureMutable and returning itself.
 */
package org.chromium.net.internal;

public final class ProxyListBuilder
    extends AbstractBuilder<ProxyList, ProxyListBuilder>
    implements MessageLiteOrBuilder {
  ProxyListBuilder(ProxyListBuilderToken nil) {
    super(ProxyList.getDefaultInstance());
  }
  public ProxyListBuilder addProxies(Proxy value) {
    ensureMutable();
    ProxyList.access$37500((ProxyList) instance, value);
    return this;
  }
}
