package com.vallania.sdk.base.network;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.vallania.sdk.base.common.AppContextHolder;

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

    private static RequestQueue newQueue() {
        return Volley.newRequestQueue(AppContextHolder.getInstance().getContext(), new HurlStack(Networking::rewrite));
    }

    static String rewrite(String url) {
        String server = System.getProperty(SERVER_SETTING);
        if (server == null) {
            return url;
        }
        return server + "/" + url.substring(url.indexOf("://") + 3);
    }
}
