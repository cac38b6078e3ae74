// Stand-in for the vallania SDK's repackaged copy of OkHttp: `y` is OkHttp's OkHttpClient.Builder; it holds the
// real okhttp3.OkHttpClient.Builder.
package com.vallania.sdk.okhttp3;

import okhttp3.OkHttpClient;

public class y {
    public final OkHttpClient.Builder builder = new OkHttpClient.Builder();
}
