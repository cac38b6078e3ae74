// Stand-in for the vallania SDK's repackaged, obfuscated copy of Volley: `d` is Volley's DefaultRetryPolicy
// with a timeout; it is the real com.android.volley.DefaultRetryPolicy.
package com.vallania.sdk.base.network.volley;

import com.android.volley.DefaultRetryPolicy;

public class d extends DefaultRetryPolicy {
    public d(int timeoutMs) {
        super(timeoutMs, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT);
    }
}
