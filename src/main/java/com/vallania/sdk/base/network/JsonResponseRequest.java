/*
 * Runs a network request whose JSON response body is parsed into a ParsedData holding a list of
 * items and a token, which is then handed to the callback on success. parseNetworkResponse turns
 * every failure into an AdNetworkError with a numeric code, and it never lets an exception escape.
 * Empty or missing input gives code 2. A result code of 1 gives code 4. An unsuccessful parse goes
 * through parseNetworkError. Any other exception is wrapped as it stands.
 */
package com.vallania.sdk.base.network;

import android.content.Context;
import android.util.JsonReader;

import com.vallania.sdk.base.common.AdType;
import com.vallania.sdk.base.common.paramter.RequestParams;
import com.vallania.sdk.base.network.volley.b;
import com.vallania.sdk.base.network.volley.j;
import com.vallania.sdk.base.network.volley.y;
import com.vallania.sdk.base.network.volley.toolbox.g;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public final class JsonResponseRequest extends DravivanRequest {

    public final ResponseCallback listener;
    public final AdType config;
    public final String cacheKey;

    public JsonResponseRequest(RequestParams params, AdType config,
                               Context context, String cacheKey, ResponseCallback listener) {
        super(context, params, listener);
        this.listener = listener;
        this.config = config;
        this.cacheKey = cacheKey;
        setShouldCache(false);
    }

    @Override
    public final void deliverResponse(Object data) {
        ParsedData response = (ParsedData) data;
        // If the request was canceled before delivery, the listener is never called.
        if (!isCanceled()) {
            listener.onSuccessResponse(response);
        }
    }

    @Override
    public final y parseNetworkResponse(j response) {
        // This check runs before the body is read, so a null response and a 204 end with the same
        // code 2 as an empty body.
        if (response == null || response.a == 204 /* HTTP 204 No Content */) {
            AdNetworkError networkError = new AdNetworkError(2);
            return new y(networkError);
        }

        try {
            if (response.b == null || response.b.length == 0) {
                AdNetworkError networkError = new AdNetworkError(2);
                return new y(networkError);
            }
            String encoding = "UTF-8";
            // Charset.forName throws for an unknown or unsupported name, and the generic catch
            // below turns that into an AdNetworkError wrapping the exception.
            String contentType = g.a(encoding, response.c);
            ByteArrayInputStream is = new ByteArrayInputStream(response.b);
            InputStreamReader reader = new InputStreamReader(is, Charset.forName(contentType));
            JsonReader jsonReader = new JsonReader(reader);
            ParsedResponse result;
            try {
                result = JsonParser2.a(jsonReader, config.value,
                        cacheKey);
            } finally {
                jsonReader.close();
            }
            // This test comes before the success flag, so a result code of 1 maps to code 4 even
            // when success is true.
            if (result.resultCode == 1) {
                AdNetworkError networkError = new AdNetworkError(4);
                return new y(networkError);
            }
            if (!result.success) {
                AdNetworkError networkError = parseNetworkError(result.errorMessage);
                return new y(networkError);
            }

            ParsedData networkResponse = new ParsedData(result.items, result.token);
            b entry = g.a(response);
            return new y(networkResponse, entry);
        } catch (AdNetworkError networkError) {
            return new y(networkError);
        } catch (Exception e) {
            AdNetworkError networkError = new AdNetworkError(e);
            return new y(networkError);
        }
    }

}
