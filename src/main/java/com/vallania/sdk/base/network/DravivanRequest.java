package com.vallania.sdk.base.network;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.vallania.sdk.base.common.paramter.RequestParams;
import com.vallania.sdk.base.network.volley.Request;
import com.vallania.sdk.base.network.volley.VolleyError;
import com.vallania.sdk.base.network.volley.j;
import com.vallania.sdk.base.network.volley.y;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * A POST of a JSON body to the ad network. Subclasses parse the answer; the listener gets the parsed
 * result or the error.
 */
public abstract class DravivanRequest extends Request<Object> {
    public interface Listener {
        void onSuccessResponse(Object response);

        void onErrorResponse(VolleyError error);
    }

    public final Context context;
    public final RequestParams params;
    private final Listener requestListener;

    public DravivanRequest(Context context, RequestParams params, Listener listener) {
        super(Method.POST, params.url, null);
        this.context = context;
        this.params = params;
        this.requestListener = listener;
    }

    public abstract y parseNetworkResponse(j response);

    @Override
    protected final Response<Object> parseNetworkResponse(NetworkResponse response) {
        return parseNetworkResponse(new j(response)).response;
    }

    /** The error the ad network's answer names (its error message). */
    public AdNetworkError parseNetworkError(String message) {
        return new AdNetworkError(message);
    }

    @Override
    public byte[] getBody() {
        return new JSONObject(params.body).toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public void deliverResponse(Object response) {
        requestListener.onSuccessResponse(response);
    }

    @Override
    public void deliverError(com.android.volley.VolleyError error) {
        requestListener.onErrorResponse(error instanceof VolleyError ? (VolleyError) error : new AdNetworkError(error));
    }
}
