package com.vallania.sdk.flow.components.video;

/** Told that a video has not moved for [waitSec] seconds, at [position] ms. */
public interface VideoStuckCallback {
    void onStuck(int waitSec, long position);
}
