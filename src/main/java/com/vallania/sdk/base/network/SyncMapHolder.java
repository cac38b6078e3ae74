/*
 * Wraps a new HashMap with Collections.synchronizedMap. Single calls lock on the map, but
 * iterating over it still needs a synchronized block on map.
 */
package com.vallania.sdk.base.network;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class SyncMapHolder {
    public final Map map;

    public SyncMapHolder() {
        map = Collections.synchronizedMap(new HashMap<>());
    }
}
