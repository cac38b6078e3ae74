package com.vallania.sdk.base.common;

/** A task for ThreadPoolManager: runs under its name, and a failure is logged, not thrown at the pool. */
public final class Task2 implements Runnable {
    public final Runnable task;
    public final String name;

    public Task2(Runnable task, String name) {
        this.task = task;
        this.name = name;
    }

    @Override
    public void run() {
        Thread thread = Thread.currentThread();
        String poolName = thread.getName();
        thread.setName(name);
        try {
            task.run();
        } catch (Throwable t) {
            com.vallania.sdk.base.common.logging.VallaniaLog.log(
                    com.vallania.sdk.base.common.logging.VallaniaLog.AdLogEvent.CUSTOM_WITH_THROWABLE, name + " failed: ", t);
        } finally {
            thread.setName(poolName);
        }
    }
}
