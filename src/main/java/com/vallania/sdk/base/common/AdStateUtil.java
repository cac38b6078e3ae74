package com.vallania.sdk.base.common;

import com.vallania.sdk.flow.context.ComponentContext;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** Which ads (by id) were taken from the cache to be shown, per ad type; and the ad a flow was answered with. */
public final class AdStateUtil {
    private static final Map<AdType, Set<String>> shown = new ConcurrentHashMap<>();

    private AdStateUtil() {
    }

    public static boolean isShown(AdType adType, String id) {
        Set<String> ids = shown.get(adType);
        return ids != null && ids.contains(id);
    }

    public static void markShown(AdType adType, String id) {
        shown.computeIfAbsent(adType, type -> ConcurrentHashMap.newKeySet()).add(id);
    }

    /** The flow's ad: its controller names it among the ads of its sessions. */
    public static void saveResponseId(ComponentContext context, String id) {
        context.put("response_id", id);
    }
}
