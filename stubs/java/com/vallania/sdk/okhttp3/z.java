// Stand-in for the vallania SDK's repackaged copy of OkHttp: `z` is OkHttp's OkHttpClient, built from a `y`
// builder; it holds the real okhttp3.OkHttpClient.
package com.vallania.sdk.okhttp3;

import okhttp3.OkHttpClient;

public class z {
    public final OkHttpClient client;

    public z(y builder) {
        client = builder.builder.build();
    }
}
