package com.vallania.sdk.base.common.executor;

import com.vallania.sdk.base.common.ResultCallback;

/** Runs a BackgroundTask on the SDK's pool and hands its result to uiCallback on the main thread. */
public final class BackgroundTaskRunner {
    public final BackgroundTask task;
    public ResultCallback uiCallback;

    public BackgroundTaskRunner(BackgroundTask task) {
        this.task = task;
    }

    public void start() {
        TaskExecutor.execute(() -> {
            Object result = task.run();
            TaskExecutor.INSTANCE.post(() -> {
                if (uiCallback != null) {
                    uiCallback.onResult(result);
                }
            });
        }, "BackgroundTaskRunner");
    }
}
