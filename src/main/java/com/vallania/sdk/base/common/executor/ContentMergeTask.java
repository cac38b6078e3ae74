package com.vallania.sdk.base.common.executor;

import com.vallania.sdk.base.common.ResultCallback;

/** Runs a SerializableTask on the SDK's pool and hands its result to [resultHandler] on the main thread. */
public final class ContentMergeTask {
    public final SerializableTask task;
    public ResultCallback resultHandler;

    public ContentMergeTask(SerializableTask task) {
        this.task = task;
    }

    /** False when the pool refused the work. */
    public boolean execute() {
        return TaskExecutor.execute(() -> {
            Object result = task.call();
            ExecutorHolder.mainExecutor.post(() -> resultHandler.onResult(result));
        }, "ContentMergeTask");
    }
}
