package com.vallania.sdk.base.network;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HttpResponse;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.vallania.sdk.base.common.AppContextHolder;

import java.io.IOException;
import java.util.Map;

/**
 * The SDK's request queues: one for the settings requests, one for the others (tracking).
 * The setting {@value #SERVER_SETTING} (a system property holding a base URL such as
 * {@code http://127.0.0.1:8080}, a stand-in on this machine for runs and tests) sends every request
 * there, with the original host as the first segment of the path; without it requests go to the hosts
 * the code names.
 */
public final class Networking {
    public static final String SERVER_SETTING = "vallania.server";

    private static volatile RequestQueue settingQueue;
    private static volatile RequestQueue otherQueue;
    private static volatile RequestUrlListener networkMonitorCallback;

    private Networking() {
    }

    public static synchronized RequestQueue getSettingRequestQueue() {
        if (settingQueue == null) {
            settingQueue = newQueue();
        }
        return settingQueue;
    }

    public static synchronized RequestQueue getOtherRequestQueue() {
        if (otherQueue == null) {
            otherQueue = newQueue();
        }
        return otherQueue;
    }

    /** Told the URL of each request once its network part has finished. */
    public static void setNetworkMonitorCallback(RequestUrlListener callback) {
        networkMonitorCallback = callback;
    }

    private static RequestQueue newQueue() {
        return Volley.newRequestQueue(AppContextHolder.getInstance().getContext(), new HurlStack(Networking::rewrite) {
            @Override
            public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders)
                    throws IOException, AuthFailureError {
                HttpResponse response = super.executeRequest(request, additionalHeaders);
                RequestUrlListener monitor = networkMonitorCallback;
                if (monitor != null) {
                    monitor.onNetworkDuration(request.getUrl());
                }
                return response;
            }
        });
    }

    public static String rewrite(String url) {
        String server = System.getProperty(SERVER_SETTING);
        if (server == null) {
            return url;
        }
        return server + "/" + url.substring(url.indexOf("://") + 3);
    }
}
