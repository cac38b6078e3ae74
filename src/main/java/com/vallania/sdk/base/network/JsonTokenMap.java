package com.vallania.sdk.base.network;

import android.util.JsonToken;

// Switch indices for JsonToken values used by the response parser.
public abstract class JsonTokenMap {
    /**
     * The array is sized from the runtime enum and indexed by ordinal. Tokens not listed below
     * stay 0, so a switch over this array falls to its default for them.
     */
    public static final int[] $SwitchMap$android$util$JsonToken = new int[JsonToken.values().length];

    static {
        // Each NoSuchFieldError is caught separately, so if a constant is missing at runtime only
        // that entry is skipped and the class still loads.
        try {
            $SwitchMap$android$util$JsonToken[JsonToken.NUMBER.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$android$util$JsonToken[JsonToken.STRING.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$android$util$JsonToken[JsonToken.NULL.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$android$util$JsonToken[JsonToken.BOOLEAN.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$android$util$JsonToken[JsonToken.BEGIN_OBJECT.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$android$util$JsonToken[JsonToken.BEGIN_ARRAY.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {}
    }
}
