package com.vallania.sdk.base.common.mraid;

/** MRAID states, as the SDK numbers them: 1 loading, 2 default, 3 expanded, 4 resized, 5 hidden. */
public final class MraidStateNames {
    private static final String[] NAMES = {"loading", "default", "expanded", "resized", "hidden"};

    private MraidStateNames() {
    }

    public static String toName(int state) {
        return state >= 1 && state <= NAMES.length ? NAMES[state - 1] : "loading";
    }
}
