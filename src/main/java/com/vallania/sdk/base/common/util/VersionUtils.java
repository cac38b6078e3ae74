package com.vallania.sdk.base.common.util;

/** Compares dotted version names ("1.2.10" > "1.2.9"). */
public final class VersionUtils {
    private VersionUtils() {
    }

    /** Negative, zero or positive as [a] is older than, as new as, or newer than [b]. */
    public static int compareVersionNames(String a, String b) {
        String[] left = a.split("\\.");
        String[] right = b.isEmpty() ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int l = i < left.length ? parse(left[i]) : 0;
            int r = i < right.length ? parse(right[i]) : 0;
            if (l != r) {
                return Integer.compare(l, r);
            }
        }
        return 0;
    }

    private static int parse(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
