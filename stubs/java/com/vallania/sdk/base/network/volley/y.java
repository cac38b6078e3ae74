// Stand-in for the vallania SDK's repackaged, obfuscated copy of Volley: `y` is Volley's Response, a parsed
// result with its cache entry or an error. It hands on to the real com.android.volley.Response.
package com.vallania.sdk.base.network.volley;

import com.android.volley.Response;

public class y {
    public final Response<Object> response;

    public y(com.android.volley.VolleyError error) {
        response = Response.error(error);
    }

    public y(Object result, b cacheEntry) {
        response = Response.success(result, cacheEntry == null ? null : cacheEntry.entry);
    }
}
