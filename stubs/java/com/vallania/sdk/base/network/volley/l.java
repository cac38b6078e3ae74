// Stand-in for the vallania SDK's repackaged, obfuscated copy of Volley: `l` is the HTTP stack that sends
// Volley's requests through an OkHttp client (the repackaged OkHttp's `z`). It is a real
// com.android.volley.toolbox.BaseHttpStack over the real okhttp3.OkHttpClient.
package com.vallania.sdk.base.network.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Request;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.HttpResponse;
import com.android.volley.toolbox.HurlStack;
import com.vallania.sdk.okhttp3.z;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

public class l extends BaseHttpStack {
    private final z client;
    private final HurlStack.UrlRewriter rewriter;

    public l(z client, HurlStack.UrlRewriter rewriter) {
        this.client = client;
        this.rewriter = rewriter;
    }

    @Override
    public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        String url = rewriter == null ? request.getUrl() : rewriter.rewriteUrl(request.getUrl());
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url);
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        for (Map.Entry<String, String> header : additionalHeaders.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        byte[] body = request.getBody();
        if (body != null) {
            builder.method(request.getMethod() == Request.Method.PUT ? "PUT" : "POST",
                    RequestBody.create(body, MediaType.parse(request.getBodyContentType())));
        }
        Response response = client.client.newCall(builder.build()).execute();
        List<Header> headers = new ArrayList<>();
        for (int i = 0; i < response.headers().size(); i++) {
            headers.add(new Header(response.headers().name(i), response.headers().value(i)));
        }
        return new HttpResponse(response.code(), headers, (int) response.body().contentLength(), response.body().byteStream());
    }
}
