package com.vallania.sdk.ads.banner;

/** A log line's text: its prefix and what went wrong (a Throwable or any value). */
public final class ThrowableFormatter {
    private ThrowableFormatter() {
    }

    public static String format(String prefix, Object cause) {
        return prefix + cause;
    }
}
