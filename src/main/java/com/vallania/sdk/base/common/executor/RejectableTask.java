package com.vallania.sdk.base.common.executor;

/** A task that is told when the pool refuses it. */
public interface RejectableTask extends Runnable {
    void onRejected();
}
