// Stand-in for the vallania SDK's repackaged, obfuscated copy of Volley: `toolbox.g` is Volley's
// HttpHeaderParser; it hands on to the real com.android.volley.toolbox.HttpHeaderParser.
package com.vallania.sdk.base.network.volley.toolbox;

import com.android.volley.toolbox.HttpHeaderParser;
import com.vallania.sdk.base.network.volley.b;
import com.vallania.sdk.base.network.volley.j;

import java.util.Map;

public final class g {
    private g() {
    }

    /** The charset the headers name, else the default. */
    public static String a(String defaultCharset, Map<String, String> headers) {
        return HttpHeaderParser.parseCharset(headers, defaultCharset);
    }

    /** The cache entry for a response. */
    public static b a(j response) {
        return new b(HttpHeaderParser.parseCacheHeaders(response));
    }
}
