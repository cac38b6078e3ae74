package com.vallania.sdk.base.common.metadata;

import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

/** The sources of the device's User-Agent, tried in turn by the UA fetchers; each gives "" when it has none. */
public final class UserAgentUtils {
    private UserAgentUtils() {
    }

    /** The WebView's default User-Agent. */
    public static String getDeviceType(Context context) {
        try {
            return WebSettings.getDefaultUserAgent(context);
        } catch (Throwable t) {
            return "";
        }
    }

    /** The system's HTTP agent. */
    public static String getTotalMemoryMb(Context context) {
        String agent = System.getProperty("http.agent");
        return agent == null ? "" : agent;
    }

    /** A WebView's User-Agent (on the main thread). */
    public static String isProxyOrVpnActive(Context context) {
        try {
            WebView webView = new WebView(context);
            String agent = webView.getSettings().getUserAgentString();
            webView.destroy();
            return agent;
        } catch (Throwable t) {
            return "";
        }
    }

    /** A User-Agent made from the device's build. */
    public static String getFallbackDeviceId() {
        return "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }
}
