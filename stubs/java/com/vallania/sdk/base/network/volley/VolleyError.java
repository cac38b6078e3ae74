// Stand-in for the vallania SDK's repackaged copy of Volley: its VolleyError is the real
// com.android.volley.VolleyError.
package com.vallania.sdk.base.network.volley;

public class VolleyError extends com.android.volley.VolleyError {
    public VolleyError(String message) {
        super(message);
    }

    public VolleyError(Throwable cause) {
        super(cause);
    }
}
