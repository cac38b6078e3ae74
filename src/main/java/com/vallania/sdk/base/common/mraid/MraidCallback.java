/*
 * Empty marker interface in the mraid package; it declares no methods.
 */
package com.vallania.sdk.base.common.mraid;

public interface MraidCallback {

}
