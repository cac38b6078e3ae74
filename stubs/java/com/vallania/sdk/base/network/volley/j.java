// Stand-in for the vallania SDK's repackaged, obfuscated copy of Volley: `j` is Volley's NetworkResponse
// (a = status code, b = body, c = headers). It is the real com.android.volley.NetworkResponse.
package com.vallania.sdk.base.network.volley;

import com.android.volley.NetworkResponse;

import java.util.Map;

public class j extends NetworkResponse {
    public final int a;
    public final byte[] b;
    public final Map<String, String> c;

    public j(NetworkResponse response) {
        super(response.statusCode, response.data, response.notModified, response.networkTimeMs, response.allHeaders);
        a = statusCode;
        b = data;
        c = headers;
    }
}
