/*
 * Defers host.view.onViewStateReady for the given state until this runnable runs, on whichever
 * thread runs it.
 */
package com.vallania.sdk.base.common.mraid;

public final class StateChangeRunnable implements Runnable {
    public final ActionDispatcher host;
    public final ViewState task;

    public StateChangeRunnable(ActionDispatcher host, ViewState task) {
        this.host = host;
        this.task = task;
    }

    @Override
    public final void run() {
        host.view.onViewStateReady(task);
    }
}
