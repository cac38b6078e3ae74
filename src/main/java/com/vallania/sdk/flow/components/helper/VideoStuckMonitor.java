/*
 * Detects stalled video playback. start arms a main-thread timer, and each notifyProgress with a
 * new position pushes the deadline back. When the deadline passes with no change, the callback
 * gets one onStuck call with the timeout in whole seconds and the last position. StuckMonitorTask
 * is the posted runnable that calls onTimeoutCheck, and stop cancels it and clears the callback.
 * The active, paused and fired flags gate both the check and progress updates, so after firing
 * nothing more happens until start runs again.
 */
package com.vallania.sdk.flow.components.helper;

import com.vallania.sdk.ads.banner.ThrowableFormatter;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.flow.components.video.VideoStuckCallback;

/**
 * Reports once when the playback position has not changed within the timeout.
 */
public final class VideoStuckMonitor {
    
    /**
     * Bound to the main looper, so the check and the callback run on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public VideoStuckCallback callback;
    public final StuckMonitorTask tick = new StuckMonitorTask(this);
    public long timeoutMs;
    /**
     * A value of -1 means no position has been seen since start or stop. Accepted positions are 0
     * or more, so the first real position always counts as a change.
     */
    public long lastProgress = -1;
    public long lastProgressTime;
    public boolean active;
    public boolean paused;
    public boolean fired;
    
    public final void onTimeoutCheck() {
        // A check that finds the monitor inactive, paused or already fired does nothing and does
        // not reschedule itself.
        if (this.active && !this.paused && !this.fired) {
            long elapsed = SystemClock.elapsedRealtime() - this.lastProgressTime;
            // For example, with a 5000 ms timeout and progress 3200 ms ago, 3200 is below 5000, so
            // the task is reposted for 1800 ms. The 50 ms floor keeps a nearly due check from
            // being reposted with a near-zero delay.
            if (elapsed >= this.timeoutMs) {
                this.fired = true;
                VideoStuckCallback cb = this.callback;
                long p = this.lastProgress;
                // Integer division truncates, so 5000 ms gives 5 and 5999 ms would also give 5.
                int waitSec = (int) (this.timeoutMs / 1000L);
                // The callback and position are copied first because stop clears the callback and
                // resets lastProgress. stop does not touch fired, so it stays true.
                stop();
                if (cb != null) {
                    try {
                        cb.onStuck(waitSec, p);
                    } catch (Throwable e) {
                        VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("VideoStuckMonitor onStuck callback exception: ", e));
                    }
                }
            } else {
                this.handler.postDelayed(this.tick, Math.max(50L, this.timeoutMs - elapsed));
            }
        }
    }

    public final void start(int timeoutSec, VideoStuckCallback cb) {
        try {
            // A timeout of zero or less leaves any monitor that is already running unchanged.
            if (timeoutSec <= 0) {
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "VideoStuckMonitor start ignored, timeoutSec=" + timeoutSec);
                return;
            }
            // Calling stop first removes any pending tick from a previous run, so two timers never
            // overlap.
            stop();
            this.timeoutMs = timeoutSec * 1000L;
            this.callback = cb;
            this.lastProgress = -1;
            // The clock starts here, so a video that never reports progress is flagged after the
            // full timeout.
            this.lastProgressTime = SystemClock.elapsedRealtime();
            this.active = true;
            this.paused = false;
            this.fired = false;
            this.handler.postDelayed(this.tick, Math.max(50L, this.timeoutMs));
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "VideoStuckMonitor start, timeout=" + timeoutSec + "s");
        } catch (Throwable e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("VideoStuckMonitor start exception: ", e));
        }
    }

    public final void notifyProgress(long positionMs) {
        try {
            if (this.active && !this.paused && !this.fired) {
                // Negative positions and repeats of the last position are ignored. A player that
                // keeps reporting the same position therefore keeps the old deadline and
                // eventually fires.
                if (positionMs >= 0 && positionMs != this.lastProgress) {
                    this.lastProgress = positionMs;
                    this.lastProgressTime = SystemClock.elapsedRealtime();
                    // Removing before posting keeps only one tick pending at a time.
                    this.handler.removeCallbacks(this.tick);
                    this.handler.postDelayed(this.tick, Math.max(50L, this.timeoutMs));
                }
            }
        } catch (Throwable e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("VideoStuckMonitor notifyProgress exception: ", e));
        }
    }

    /**
     * fired is not cleared here; start resets it.
     */
    public final void stop() {
        try {
            this.handler.removeCallbacks(this.tick);
            this.active = false;
            this.paused = false;
            this.callback = null;
            this.lastProgress = -1;
        } catch (Throwable e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("VideoStuckMonitor stop exception: ", e));
        }
    }
}
