/*
 * Wrapper Runnable that runs another Runnable and turns any Throwable, errors included, into a log
 * line through the controller instead of letting it propagate.
 */
package com.vallania.sdk.base.common.mraid;

public final class RunOnUiThreadTask implements Runnable {

    public final LegacyMraidView controller;
    public final Runnable action;

    /**
     * 构造函数
     */
    public RunOnUiThreadTask(LegacyMraidView controller, Runnable runnable) {
        this.controller = controller;
        this.action = runnable;
    }

    /**
     * 执行任务，出现异常时记录日志
     */
    @Override
    public void run() {
        try {
            action.run();
        } catch (Throwable t) {
            controller.logMessage("Exception during runOnUiThread:" + t);
        }
    }
}
