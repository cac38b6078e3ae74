package com.vallania.sdk.base.common.cct;

import android.app.Activity;
import android.content.ComponentName;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;

/** A Custom Tabs connection while an ad's activity is shown: bound on start, unbound on stop. */
public final class CustomTabActivityHelper {
    private CustomTabsServiceConnection connection;
    private CustomTabsClient client;
    private CustomTabsSession session;

    /** The session Custom Tabs are opened in, null while no browser service is connected. */
    public CustomTabsSession getSession() {
        if (client == null) {
            session = null;
        } else if (session == null) {
            session = client.newSession(null);
        }
        return session;
    }

    public void bindCustomTabsService(Activity activity) {
        String packageName = CustomTabsHelper.getPackageNameToUse(activity);
        if (connection != null || packageName == null) {
            return;
        }
        connection = new CustomTabsServiceConnection() {
            @Override
            public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient connected) {
                client = connected;
                client.warmup(0L);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                client = null;
                session = null;
            }
        };
        CustomTabsClient.bindCustomTabsService(activity, packageName, connection);
    }

    public void unbindCustomTabsService(Activity activity) {
        if (connection == null) {
            return;
        }
        activity.unbindService(connection);
        connection = null;
        client = null;
        session = null;
    }
}
