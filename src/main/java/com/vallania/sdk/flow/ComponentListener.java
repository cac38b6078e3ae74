package com.vallania.sdk.flow;

/** Told when a key of a ComponentContext changes, and of the events its components raise for the ad's controller. */
public interface ComponentListener {
    void onKeyChanged(String key);

    void dispatchEvent(String event, Object data);
}
