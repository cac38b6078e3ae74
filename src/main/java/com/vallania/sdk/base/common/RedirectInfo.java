package com.vallania.sdk.base.common;

import android.net.Uri;

import com.vallania.sdk.base.common.setting.SettingManager;
import com.vallania.sdk.base.common.setting.model.config.ClickApiConfig;
import com.vallania.sdk.base.network.Networking;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Where a click-through URL's redirects end: the URL, how many redirects were followed (status) and whether a
 * web view followed them. resolve follows them by HTTP, as the click settings allow (redirectTimes, each within
 * redirectTimeOut), up to a web address no more to follow (another scheme, or a host of notRedirectHosts).
 */
public final class RedirectInfo {
    public final int status;
    public final boolean inWebView;
    public final String url;

    public RedirectInfo(int status, boolean inWebView, String url) {
        this.status = status;
        this.inWebView = inWebView;
        this.url = url;
    }

    public static RedirectInfo resolve(String url) {
        ClickApiConfig click = SettingManager.instance.getRemoteConfig().getClickApiConfig();
        int redirects = 0;
        try {
            while (redirects < click.redirectTimes) {
                Uri uri = Uri.parse(url);
                if (!"http".equalsIgnoreCase(uri.getScheme()) && !"https".equalsIgnoreCase(uri.getScheme())
                        || SettingManager.instance.getRemoteConfig().notRedirectHosts.contains(uri.getHost())) {
                    break;
                }
                HttpURLConnection connection = (HttpURLConnection) new URL(Networking.rewrite(url)).openConnection();
                connection.setInstanceFollowRedirects(false);
                connection.setConnectTimeout(click.redirectTimeOut);
                connection.setReadTimeout(click.redirectTimeOut);
                String location = connection.getResponseCode() / 100 == 3 ? connection.getHeaderField("Location") : null;
                connection.disconnect();
                if (location == null) {
                    break;
                }
                url = Uri.parse(location).isAbsolute() ? location : new URL(new URL(url), location).toString();
                redirects++;
            }
        } catch (Exception e) {
            // where the redirects could be followed to
        }
        return new RedirectInfo(redirects, false, url);
    }

    @Override
    public String toString() {
        return status + " " + url;
    }
}
