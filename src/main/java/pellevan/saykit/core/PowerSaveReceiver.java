/*
 * Broadcast receiver that, for any intent it receives, reads the current power-save mode from the
 * monitor's PowerManager and passes it to the stored callback as a Boolean. The intent's action
 * and extras are not inspected.
 */
package pellevan.saykit.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kotlin.jvm.functions.Function1;

public final class PowerSaveReceiver extends BroadcastReceiver {
    public final Function1 callback;
    public final PowerThrottlingMonitor monitor;

    public PowerSaveReceiver(Function1 function1, PowerThrottlingMonitor powerThrottlingMonitor) {
        this.callback = function1;
        this.monitor = powerThrottlingMonitor;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        this.callback.invoke(Boolean.valueOf(this.monitor.powerManager.isPowerSaveMode()));
    }
}
