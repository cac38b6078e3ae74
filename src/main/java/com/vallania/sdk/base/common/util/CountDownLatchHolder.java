/*
 * Pairs a CountDownLatch with a volatile done flag that every thread sharing the holder can see.
 */
package com.vallania.sdk.base.common.util;

import java.util.concurrent.CountDownLatch;

@SuppressWarnings("all")
public final class CountDownLatchHolder {
    public final CountDownLatch latch;
    public volatile boolean done = false;

    public CountDownLatchHolder(final int count) {
        latch = new CountDownLatch(count);
    }
}
