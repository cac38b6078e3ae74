/*
 * Base for receivers that send and receive ad-activity broadcasts through BroadcastManagerHelper,
 * tagged with a numeric broadcast identifier. Subclasses supply the IntentFilter. registerReceiver
 * stores the Context and registers with that filter. unregisterReceiver uses the stored Context
 * and then clears it, so it only acts after a register. sendBroadcastAction builds an Intent for
 * an action, stamps the identifier under "broadcastIdentifier", copies a configuration extra and
 * sends it through the helper for the activity's application context. Every failure is caught and
 * logged rather than thrown.
 */
package com.vallania.sdk.base.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;

import com.vallania.sdk.ads.banner.ThrowableFormatter;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.flow.components.AdActivity;
import com.vallania.sdk.flow.components.AdActivityLifecycleReceiver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 *  广播基类,注册、过滤、分发
 */
public abstract class BaseBroadcastReceiver extends BroadcastReceiver {
    /**
     * Fixed at construction; sendBroadcastAction writes a value of the same kind under the
     * "broadcastIdentifier" extra.
     */
    public final long broadcastIdentifier;
    /**
     * Set by registerReceiver and reset to null after an unregister; while it is null,
     * unregisterReceiver does nothing.
     */
    public Context context;

    public BaseBroadcastReceiver(long broadcastIdentifier) {
        this.broadcastIdentifier = broadcastIdentifier;
    }

    /**
     * A null adActivity, or any failure while building or sending, lands in the catch block and is
     * only logged, so the broadcast is not sent and the caller is not told.
     */
    public static void sendBroadcastAction(final AdActivity adActivity,
                                           final long broadCastIdentifier,
                                           final String action,
                                           final ConcurrentHashMap<String, Object> extras) {
        try {
            Intent intent = new Intent(action);
            intent.putExtra("broadcastIdentifier", broadCastIdentifier);
            // Only the "ad_activity_configuration" entry is carried over; other entries in the map
            // are not put on the Intent.
            putIntentData(extras, intent);
            final BroadcastManagerHelper helper = BroadcastManagerHelper
                    .getInstance(adActivity.getApplicationContext());
            helper.sendBroadcast(intent);
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                    ThrowableFormatter.format("    >> [BaseBroadcastReceiver] broadcastAction Failed: ", e));
        }

    }

    /**
     * Copies the "ad_activity_configuration" entry, if present, into the Intent as
     * "broadcast_ad_configuration"; null extras leave the Intent unchanged. A value that is not a
     * Configuration throws ClassCastException, which is caught and logged, so the Intent goes out
     * without that extra.
     */
    public static void putIntentData(final ConcurrentHashMap<String, Object> extras,
                                     final Intent intent) {
        if (null != extras) {
            try {
                for (final Map.Entry<String, Object> entry : extras.entrySet()) {
                    final String key = entry.getKey();
                    final Object value = entry.getValue();
                    if (key.equals("ad_activity_configuration")) {
                        intent.putExtra("broadcast_ad_configuration",
                                (Configuration) value);
                    }
                }
            } catch (Exception e) {
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                        ThrowableFormatter.format("    >> [BaseBroadcastReceiver]  putIntentData Failed: ", e));
            }
        }
    }

    /**
     * Called on every registerReceiver call to choose which actions this receiver gets.
     */
    public abstract IntentFilter getIntentFilter();

    /**
     * 注销广播
     */
    public final void unregisterReceiver(
            final BroadcastReceiver BroadcastBaseAction) {
        try {
            // These checks make unregistering before any register, or a second time, a no-op,
            // because context is cleared after a successful unregister.
            if (null != context && null != BroadcastBaseAction) {
                final BroadcastManagerHelper helper = BroadcastManagerHelper
                        .getInstance(context);
                helper.unregisterReceiver(BroadcastBaseAction);
                context = null;
            }
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                    ThrowableFormatter.format("    >> [BaseBroadcastReceiver]  unregister Failed: ", e));
        }
    }

    /**
     * 注册
     */
    public final void registerReceiver(
            final AdActivityLifecycleReceiver BroadcastBaseAction,
            Context context) {
        // Stored before the try, so unregisterReceiver has a context even if registration throws.
        this.context = context;
        try {
            final BroadcastManagerHelper helper = BroadcastManagerHelper
                    .getInstance(context);
            helper.registerReceiver(getIntentFilter(), BroadcastBaseAction);
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                    ThrowableFormatter.format("    >> [BaseBroadcastReceiver]  register Failed: ", e));
        }
    }
}
