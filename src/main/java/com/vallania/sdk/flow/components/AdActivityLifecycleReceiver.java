/*
 * Receives the lifecycle broadcasts sent by AdActivity and forwards them to a Listener, one
 * callback per action. The receiver is bound to a single broadcastIdentifier at construction.
 * Intents carrying a different identifier are ignored, so several ads can each track their own
 * activity. getIntentFilter lists the seven actions the activity sends. onReceive compares the
 * identifier first and then the action string. For configurationChanged it passes on only a
 * non-null Configuration taken from the intent.
 */
package com.vallania.sdk.flow.components;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;

import com.vallania.sdk.ads.banner.ThrowableFormatter;
import com.vallania.sdk.base.common.BaseBroadcastReceiver;
import com.vallania.sdk.base.common.logging.VallaniaLog;

public class AdActivityLifecycleReceiver extends BaseBroadcastReceiver {

    /**
     * When this is null, onReceive returns without handling anything, including the identifier
     * check.
     */
    public final Listener listener;

    public AdActivityLifecycleReceiver(long broadcastIdentifier, Listener listener) {
        super(broadcastIdentifier);
        this.listener = listener;
    }

    @Override
    public final IntentFilter getIntentFilter() {
        // Each action here must match a string sent by AdActivity and a branch in onReceive, or
        // that lifecycle step is never delivered.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dravivan.action.adactivity.created");
        intentFilter.addAction("com.dravivan.action.adactivity.started");
        intentFilter.addAction("com.dravivan.action.adactivity.resumed");
        intentFilter.addAction("com.dravivan.action.adactivity.paused");
        intentFilter.addAction("com.dravivan.action.adactivity.stopped");
        intentFilter.addAction("com.dravivan.action.adactivity.destroyed");
        intentFilter.addAction("com.dravivan.action.adactivity.configurationChanged");
        return intentFilter;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (this.listener != null) {
            // A missing extra reads as -1, which never matches an identifier bound to a real
            // activity.
            long broadcastIdentifier = intent.getLongExtra("broadcastIdentifier", -1L);
            // Only broadcasts from the activity bound to this receiver are handled.
            if (this.broadcastIdentifier == broadcastIdentifier) {
                String action = intent.getAction();
                if ("com.dravivan.action.adactivity.created".equals(action)) {
                    this.listener.onCreated();
                } else if ("com.dravivan.action.adactivity.started".equals(action)) {
                    this.listener.onStarted();
                } else if ("com.dravivan.action.adactivity.resumed".equals(action)) {
                    this.listener.onResumed();
                } else if ("com.dravivan.action.adactivity.paused".equals(action)) {
                    this.listener.onPaused();
                } else if ("com.dravivan.action.adactivity.stopped".equals(action)) {
                    this.listener.onStopped();
                } else if ("com.dravivan.action.adactivity.destroyed".equals(action)) {
                    this.listener.onDestroyed();
                } else if ("com.dravivan.action.adactivity.configurationChanged".equals(action)) {
                    Configuration configuration;
                    try {
                        // The configuration is read from the extra under this key. A wrong type
                        // makes the cast throw, and the catch below only logs it.
                        configuration = (Configuration) intent.getParcelableExtra("broadcast_ad_configuration");
                       // When no configuration is found, the listener is not called at all for
                       // this broadcast.
                       if (configuration!=null){
                           this.listener.onConfigurationChanged(configuration);
                       }
                    } catch (Exception e) {
                        VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("    >> [AdActivityLifecycleReceiver]  receive onConfigurationChanged Failed: ", e));
                    }
                }
            }
        }
    }

    /**
     * Callbacks run on the thread that delivers the broadcast, in the order the activity sent
     * them; configuration changes arrive only with a non-null Configuration.
     */
    public interface Listener {
        void onCreated();

        void onStarted();

        void onResumed();

        void onPaused();

        void onStopped();

        void onDestroyed();

        void onConfigurationChanged(Configuration configuration);
    }
}
