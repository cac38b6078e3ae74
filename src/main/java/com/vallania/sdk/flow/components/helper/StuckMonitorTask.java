/*
 * Runnable that VideoStuckMonitor posts on its handler to run the timeout check. Any throwable
 * from the check is logged here, so it does not escape into the main-thread message loop.
 */
package com.vallania.sdk.flow.components.helper;

import com.vallania.sdk.ads.banner.ThrowableFormatter;
import com.vallania.sdk.base.common.logging.VallaniaLog;

public final class StuckMonitorTask implements Runnable {
    public final VideoStuckMonitor monitor;

    public StuckMonitorTask(VideoStuckMonitor videoStuckMonitor) {
        this.monitor = videoStuckMonitor;
    }

    @Override
    public final void run() {
        try {
            this.monitor.onTimeoutCheck();
        } catch (Throwable e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("VideoStuckMonitor onTick exception: ", e));
        }
    }
}
