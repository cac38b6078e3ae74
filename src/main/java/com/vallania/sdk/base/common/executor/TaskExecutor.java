package com.vallania.sdk.base.common.executor;

import com.vallania.sdk.base.common.Task2;
import com.vallania.sdk.base.common.thread.ThreadPoolManager;

/** Runs the SDK's background work, each task under its name, on ThreadPoolManager's pool. */
public final class TaskExecutor {
    private TaskExecutor() {
    }

    public static boolean execute(Runnable task, String name) {
        if (ThreadPoolManager.instance == null) {
            synchronized (TaskExecutor.class) {
                if (ThreadPoolManager.instance == null) {
                    ThreadPoolManager.instance = new ThreadPoolManager();
                }
            }
        }
        ThreadPoolManager.instance.execute(new Task2(task, name));
        return true;
    }
}
