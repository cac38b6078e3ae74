package com.vallania.sdk.base.common.util;

import java.util.Collection;
import java.util.Map;

public final class SqliteUtils {
    private SqliteUtils() {
    }

    public static boolean isNull(Object value) {
        return value == null;
    }

    /** Null, or an empty text, collection or map. */
    public static boolean isNullOrEmpty(Object value) {
        return value == null
                || (value instanceof CharSequence && ((CharSequence) value).length() == 0)
                || (value instanceof Collection && ((Collection<?>) value).isEmpty())
                || (value instanceof Map && ((Map<?, ?>) value).isEmpty());
    }

    /** Whether a click's redirects were followed in a web view (its click data's click_url_redirect_in_webview). */
    public static boolean isInWebView(Map<?, ?> clickData) {
        return Boolean.TRUE.equals(clickData.get("click_url_redirect_in_webview"));
    }
}
