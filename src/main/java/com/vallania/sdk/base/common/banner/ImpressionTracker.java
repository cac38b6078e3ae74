package com.vallania.sdk.base.common.banner;

import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * An ad page's impression state, read and written under [lock]: [finished] once its page has loaded,
 * [impressed] once it has been on screen with its page loaded.
 */
public final class ImpressionTracker {
    public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    public boolean finished;
    public boolean impressed;
    public boolean active = true;

    /** Its page has loaded (true) or started loading again (false). */
    public void setEnabled(boolean loaded) {
        lock.writeLock().lock();
        try {
            finished = loaded;
        } finally {
            lock.writeLock().unlock();
        }
    }

    /** It is on screen (true), or gone (false: it counts no impression after). */
    public void setActive(boolean shown) {
        lock.writeLock().lock();
        try {
            active = shown;
            if (shown && finished) {
                impressed = true;
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    public boolean isFinishedAndImpressed() {
        lock.readLock().lock();
        try {
            return finished && impressed;
        } finally {
            lock.readLock().unlock();
        }
    }
}
