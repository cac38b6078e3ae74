package com.vallania.sdk.base.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/** The SDK's in-process broadcasts (AdActivity's lifecycle), over AndroidX's LocalBroadcastManager. */
public final class BroadcastManagerHelper {
    private final LocalBroadcastManager manager;

    private BroadcastManagerHelper(Context context) {
        manager = LocalBroadcastManager.getInstance(context);
    }

    public static BroadcastManagerHelper getInstance(Context context) {
        return new BroadcastManagerHelper(context);
    }

    public void sendBroadcast(Intent intent) {
        manager.sendBroadcast(intent);
    }

    public void registerReceiver(IntentFilter filter, BroadcastReceiver receiver) {
        manager.registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        manager.unregisterReceiver(receiver);
    }
}
