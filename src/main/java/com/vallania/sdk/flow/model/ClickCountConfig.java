package com.vallania.sdk.flow.model;

/** The click of a view that counts (the first by default). */
public final class ClickCountConfig {
    public boolean enabled;
    public int effectiveClick = 1;
}
