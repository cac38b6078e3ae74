package com.vallania.sdk.base.common.mraid;

/** How a CountdownView draws its ring: COUNT, a full ring around its text. */
public enum ProgressType {
    COUNT
}
