package com.vallania.sdk.flow.model;

/** The part of a view a click counts in: a percentage of it at a position (top, bottom, left, right, center). */
public final class ClickAreaConfig {
    public boolean enabled;
    public int percentage = 100;
    public String position = "";
}
