/*
 * Empty marker type, passed as the ProxyBuilder constructor's ignored argument.
 */
package org.chromium.net.internal;

public final class ProxyBuilderToken {
}
