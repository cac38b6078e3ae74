package com.vallania.sdk.flow.components.video;

/** Told when a view comes into sight and goes out of it. */
public interface VisibilityCallback {
    void onVisible();

    void onInvisible();
}
