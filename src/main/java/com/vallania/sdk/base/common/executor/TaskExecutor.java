package com.vallania.sdk.base.common.executor;

import android.os.Handler;
import android.os.Looper;

import com.vallania.sdk.base.common.Task2;
import com.vallania.sdk.base.common.thread.ThreadPoolManager;

/** Runs the SDK's background work, each task under its name, on ThreadPoolManager's pool; posts UI work to the main thread. */
public final class TaskExecutor {
    public static final TaskExecutor INSTANCE = new TaskExecutor();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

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

    public void execute(Runnable task) {
        execute(task, "TaskExecutor");
    }

    public void post(Runnable task) {
        mainHandler.post(task);
    }
}
