package com.vallania.sdk.flow;

/** Told when a key of a ComponentContext changes. */
public interface ComponentListener {
    void onKeyChanged(String key);
}
