package com.vallania.sdk.base.common.util;

public final class ObjectUtil {
    private ObjectUtil() {
    }

    public static boolean isNull(Object value) {
        return value == null;
    }
}
