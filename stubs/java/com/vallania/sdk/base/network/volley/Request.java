// Stand-in for the vallania SDK's repackaged copy of Volley: its Request (kept under its own name) is the real
// com.android.volley.Request.
package com.vallania.sdk.base.network.volley;

import com.android.volley.Response;

public abstract class Request<T> extends com.android.volley.Request<T> {
    public Request(int method, String url, Response.ErrorListener listener) {
        super(method, url, listener);
    }
}
