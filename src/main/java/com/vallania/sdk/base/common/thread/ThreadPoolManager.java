/*
 * Runs Task2 jobs on one shared background ThreadPoolExecutor and tells the task when submission
 * throws.
 */
package com.vallania.sdk.base.common.thread;

import android.os.Handler;
import android.os.Looper;

import com.vallania.sdk.base.common.Task2;
import com.vallania.sdk.base.common.executor.RejectableTask;
import com.vallania.sdk.base.common.logging.VallaniaLog;

import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadPoolManager {

  public final ThreadPoolExecutor executor;
  public final static int corePoolSize = Math.max(2, Runtime.getRuntime().availableProcessors());
  public final static int maxPoolSize = (corePoolSize * 2) + 1;
  public static volatile ThreadPoolManager instance;

  public ThreadPoolManager() {

    final ThreadFactory threadFactory = new PoolThreadFactory();
    final RejectedExecutionHandler rejectedExecutionHandler = new ThreadPoolExecutor.CallerRunsPolicy();

    // The pool is sized by CPU count with a floor of 2, so 4 processors give 4 core threads and 9
    // at most. Threads beyond the core count start only once the 128-slot queue is full. With 9
    // busy threads and a full queue, CallerRunsPolicy runs the task on the submitting thread.
    executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, 60, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(128), threadFactory, rejectedExecutionHandler);

    // Core threads also exit after 60 seconds idle, so an idle pool holds no threads.
    executor.allowCoreThreadTimeOut(true);
    new Handler(Looper.getMainLooper());
  }

  public final void execute(final Task2 task){
    try {
      executor.submit(task);
    }catch (Throwable throwable){
      // A failed submit is logged, and when the wrapped task is a RejectableTask its onRejected
      // callback runs on the calling thread.
      VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM_WITH_THROWABLE,"ThreadPoolManager.execute failed", throwable);
      if (task.task instanceof RejectableTask) {
        ((RejectableTask) task.task).onRejected();
      }
      FutureTask<Object> tempTask = new FutureTask<>(() -> null);
      tempTask.cancel(false);
    }

  }

}
