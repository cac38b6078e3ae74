package com.vallania.sdk.base.common.mraid.v2;

import com.vallania.sdk.base.common.executor.ExecutorHolder;

/** Hands an MRAID handler's work to the main thread, where its views are. */
public final class PostedTask implements Runnable {
    public final MraidBridgeHandler handler;
    public final Runnable task;

    public PostedTask(MraidBridgeHandler handler, Runnable task) {
        this.handler = handler;
        this.task = task;
    }

    @Override
    public void run() {
        ExecutorHolder.mainExecutor.post(task);
    }
}
