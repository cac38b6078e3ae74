// Stand-in for the vallania SDK's repackaged, obfuscated copy of Volley: `b` is Volley's Cache.Entry; it holds
// the real com.android.volley.Cache.Entry.
package com.vallania.sdk.base.network.volley;

import com.android.volley.Cache;

public class b {
    public final Cache.Entry entry;

    public b(Cache.Entry entry) {
        this.entry = entry;
    }
}
