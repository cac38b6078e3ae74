package com.vallania.sdk.base.common.mraid.v2;

/** A listener of an MRAID bridge handler (MraidBridgeHandler.bridgeListener). */
public interface BridgeListener {
}
