package com.vallania.sdk.base.common.executor;

import android.os.Handler;
import android.os.Looper;

/** The SDK's executor of view work: the main thread, under the three names its callers use. */
public final class ExecutorHolder {
    public static final MainExecutor mainExecutor = new MainExecutor();
    public static final MainExecutor executor = mainExecutor;
    public static final MainExecutor mainThread = mainExecutor;

    private ExecutorHolder() {
    }

    public static final class MainExecutor {
        public final Handler handler = new Handler(Looper.getMainLooper());

        /** Runs [task] now on the main thread, or later from another thread. */
        public void execute(Runnable task) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                task.run();
            } else {
                handler.post(task);
            }
        }

        public void post(Runnable task) {
            handler.post(task);
        }
    }
}
